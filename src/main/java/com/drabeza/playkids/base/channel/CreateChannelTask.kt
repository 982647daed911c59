/*
 * Finds the device's country, downloads the matching JSON channel configuration and passes it to
 * ChannelCreatorPlugin to create a preview channel. doInBackground asks the KiwiSDK services for
 * the current country. The success or error callback turns the answer into a known location key,
 * or "global", and calls downloadAndApplyChannelConfiguration. That method fetches the file, hands
 * its text to the plugin with the title and description strings, and calls onFinished.
 * doInBackground itself only returns null, and if services() is null nothing is downloaded and
 * onFinished is never called.
 */
package com.drabeza.playkids.base.channel

import android.content.Context
import android.net.Uri
import android.util.Log
import com.drabeza.kiwi.sdk.api.KiwiSDK
import com.drabeza.kiwi.sdk.api.KiwiSDKBuilder
import com.drabeza.kiwi.sdk.api.model.DiscoverGeolocationListener
import com.drabeza.kiwi.sdk.api.model.Geolocation
import com.drabeza.playkids.R
import com.drabeza.playkids.plugins.ChannelCreatorPlugin
import com.drabeza.playkids.utils.AsyncTask
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * onFinished defaults to a no-op, and every call this class makes passes false.
 */
@Suppress("DEPRECATION")
class CreateChannelTask(private val context : Context, private val onFinished: (needsReschedule: Boolean) -> Unit = {}) : AsyncTask<Void, Void, Void>() {

    companion object {
        /**
         * Must end with a slash, because the location key is appended straight after it.
         */
        const val channelConfigUrl = "https://cdn.channel-config.example/androidtv/andtv1_v1/"
        const val channelPath = "/channel.json"
        const val globalLocationCode = "global"
        /** A system property: the address of a server (a stand-in on this machine) to download from instead. */
        const val SERVER_SETTING = "channel.server"
        /**
         * Keys are lowercase; "global" is listed as well, so an input of "GLOBAL" also maps to
         * itself.
         */
        val knownLocationsArray = arrayOf<String>("ag","ai","ao","ar","bb","bo","br","bs","bz","cl","co","cr","dm","do","ec","gd","global","gt","gy","hn","jm","kn","kr","ky","lc","ms","mx","mz","ni","pa","pe","py","sr","sv","tc","tt","uy","vc","ve","vg","za")
    }

    // Built once per task from the constructor's context, before doInBackground runs.
    private val kiwiSdk: KiwiSDK = KiwiSDKBuilder.create().withContext(context).build()

    override fun doInBackground(vararg params: Void?): Void? {

        kiwiSdk.services()?.discoverCurrentCountry(object : DiscoverGeolocationListener {
            override fun onSuccess(location: Geolocation?, language: String?) {
                // A null location falls back to the global configuration, just as onError does.
                if (location != null){
                    downloadAndApplyChannelConfiguration(locationStringForLocationCode(location.countryCode))
                }
                else {
                    downloadAndApplyChannelConfiguration(globalLocationCode)
                }
            }

            override fun onError() {
                downloadAndApplyChannelConfiguration(globalLocationCode)
            }

        })

        return null
    }

    // Matching ignores case: "BR" gives "br", while a code missing from knownLocationsArray, such
    // as "fr", gives "global".
    fun locationStringForLocationCode(locationCode: String) : String{
        if (knownLocationsArray.contains(locationCode.toLowerCase())){
            return locationCode.toLowerCase()
        }

        return globalLocationCode
    }

    /**
     * For example, "br" fetches channelConfigUrl followed by "br/channel.json". The task ends
     * here, whatever the outcome, and says so through onFinished.
     */
    fun downloadAndApplyChannelConfiguration(location: String) {
        // Only IOException is caught and logged. Any other exception still propagates, but only
        // after the finally block has called onFinished.
        try {
            applyChannelConfiguration(location)
        } catch (e: IOException) {
            Log.e("ChannelCreationJobService", "Channel configuration download failed", e)
        } finally {
            onFinished(false)
        }
    }

    // With SERVER_SETTING unset and location "br", the request goes to channelConfigUrl + "br" +
    // "/channel.json". If it is set, configUrl() joins the trimmed server value to the path of
    // channelConfigUrl.
    private fun applyChannelConfiguration(location: String) {
        // Download json file inside locationConfigurationJsonArrayString
        var locationConfigurationJsonArrayString = downloadJsonFileFromUrl(configUrl() + location + channelPath)

        // Create channel from json configuration
        ChannelCreatorPlugin.createChannelWithContext(context,
                context.getString(R.string.channel_title) ?: "",
                context.getString(R.string.channel_description) ?: "",
                "TYPE_PREVIEW",
                "playkids://",
                ChannelCreatorPlugin.fillChannelPlayListBlock(context, locationConfigurationJsonArrayString),
                onChannelCreationError()
        )
    }

    /** channelConfigUrl, or its path on the server that SERVER_SETTING names. */
    private fun configUrl(): String =
            System.getProperty(SERVER_SETTING)?.let { it.trimEnd('/') + Uri.parse(channelConfigUrl).path } ?: channelConfigUrl

    // The whole body is read as one UTF-8 string. HttpURLConnection throws an IOException when the
    // connection fails or the response status is 400 or higher.
    private fun downloadJsonFileFromUrl(rawUrl: String): String {
        val url = URL(rawUrl)
        val conn = url.openConnection() as HttpURLConnection
        try {
            conn.connect()
            return conn.inputStream.use { it.reader().use { inputStreamReader -> inputStreamReader.readText() } }
        } finally {
            // Runs after the body has been read, or after a failure.
            conn.disconnect()
        }
    }

    // Returns a callback for the plugin to invoke when inserting the channel fails. It only logs.
    private fun onChannelCreationError() : () -> Unit {
        return {
            Log.e("ChannelCreationJobService", "Insert channel failed")
        }

    }

}
