/*
 * Static Unity accessor returning the URL scheme intent string given by the UrlSchemeIntentPlugin
 * singleton.
 */
package com.drabeza.playkids.unityinterfaces;

import com.drabeza.playkids.plugins.UrlSchemeIntentPlugin;

public class UrlSchemeIntentPluginUnityInterface {
    public static String getUrlSchemeIntent() { return UrlSchemeIntentPlugin.INSTANCE.getUrlSchemeIntent(); }
}
