/*
 * Reads the URL scheme extra from the current activity's intent for Unity.
 */
package com.drabeza.playkids.plugins

object UrlSchemeIntentPlugin : UnityPlugin() {

    const val URL_SCHEME_KEY = "URL_SCHEME_KEY"
    const val TAG = "UrlSchemeIntentPlugin"

    fun getUrlSchemeIntent(): String {
        return activity?.intent?.let { intent ->
            intent.getStringExtra(URL_SCHEME_KEY)?.let {
                // Removing the extra makes later calls return an empty string.
                intent.removeExtra(URL_SCHEME_KEY)
                return it
            }
        } ?: ""
    }
}
