package com.drabeza.playkids.plugins

import com.drabeza.playkids.videoplayer.drm.LocalHttpContentServer

object ContentServerPlugin {

    const val ENCRYPTED_VIDEO_EXTENSION = ".enc"

    private var mServer: LocalHttpContentServer? = null

    fun createDecryptionServerUrl(encryptedUrl: String): String {
        // Releases the current server on every call, including for URLs without the encrypted
        // extension; an encrypted URL gets a new one.
        mServer?.release()
        mServer = null
        if(encryptedUrl.contains(ENCRYPTED_VIDEO_EXTENSION)) {
            if(mServer == null) {
                mServer = LocalHttpContentServer()
                mServer?.start()
            }
            try {
                val serverUrl = mServer?.getUrl(encryptedUrl)
                // Falls back to the given URL when the server yields none or getUrl throws.
                return serverUrl ?: encryptedUrl
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return encryptedUrl
    }

    fun releaseContentServer() {
        mServer?.release()
    }

}
