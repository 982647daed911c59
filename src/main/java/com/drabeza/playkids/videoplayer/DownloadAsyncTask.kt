/*
 * Downloads one file on a background thread through DownloadManager, and keeps itself in
 * DownloadManager.downloadTasks from the start of the work until it finishes or is cancelled.
 * Progress from the download is forwarded to Unity as JSON, but only when the value changes. A
 * failure is reported in one of two ways: an I/O message to Unity for internal paths, or a
 * progress of -1 otherwise.
 */
package com.drabeza.playkids.videoplayer

import android.os.AsyncTask
import android.util.Log
import com.drabeza.playkids.base.UnityPlayerActivity
import com.drabeza.playkids.plugins.StoragePlugin
import com.drabeza.playkids.videoplayer.download.DownloadManager

class DownloadAsyncTask : AsyncTask<String, Long, String>() {

    /**
     * This is the last progress sent to Unity; because it starts at 0, a first update of 0 is not
     * forwarded.
     */
    private var progress: Long? = 0
    private var key: String? = null
    private var url: String? = null
    private var path: String? = null

    /**
     * Params must come in the order key, signed URL, file path; fewer than three throws after the
     * task has already added itself to downloadTasks.
     */
    override fun doInBackground(vararg params: String): String {
        DownloadManager.downloadTasks.add(this)

        key = params[0] // videoId_typeFile
        url = params[1] // signedUrl
        path = params[2] // filePath

        return DownloadManager.DownloadFile(url, path, this)
    }

    override fun onProgressUpdate(vararg values: Long?) {
        val progress = values[0]
        val sizeInBytes = values[1]

        if (progress != this.progress) {
            this.progress = progress
            // For key "v1_mp4", progress 40 and size 1000 this sends {"url":"v1_mp4",
            // "progress":40, "sizeInBytes":1000}; the url field carries the key, not the URL.
            val message = "{\"url\":\"$key\", \"progress\":${this.progress!!}, \"sizeInBytes\":${sizeInBytes}}"
            UnityPlayerActivity.sendMessageToUnity(DOWNLOAD_MANAGER_CLASS, PROGRESS_CALLBACK, message)
        }
    }

    override fun onCancelled() {
        DownloadManager.downloadTasks.remove(this)
    }

    override fun onPostExecute(signedUrl: String) {
        super.onPostExecute(signedUrl)
        DownloadManager.downloadTasks.remove(this)
    }

    fun publishProgress(currentProgress: Long, fileSize: Long) {
        // Spread forces the AsyncTask vararg overload instead of this one
        publishProgress(*arrayOf(currentProgress, fileSize))
    }

    fun declareFail(error: ErrorType, message: String) {
        Log.d("downloader", message)
        if (error == ErrorType.IOException) {
            // Only an I/O failure on a non-empty internal path gets its own Unity message; every
            // other failure reaches Unity as progress -1 with size 0.
            if (!path.isNullOrEmpty() && StoragePlugin.isInternalPath(path)) {
                UnityPlayerActivity.sendMessageToUnity(DOWNLOAD_MANAGER_CLASS, ON_IO_EXCEPTION_METHOD, "")
            } else {
                publishProgress(-1L, 0L)
            }
        } else {
            publishProgress(-1L, 0L)
        }
    }

    enum class ErrorType {
        ConnectionIssues,
        Exception,
        IOException,
        MalformedURLException
    }

    companion object {
        private const val DOWNLOAD_MANAGER_CLASS = "DownloadManager"
        private const val PROGRESS_CALLBACK = "DownloadSubtitleAndVideoProgress"
        private const val ON_IO_EXCEPTION_METHOD = "OnIOExeception"
    }
}
