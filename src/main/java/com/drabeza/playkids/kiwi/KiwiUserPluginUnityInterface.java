/*
 * Static entry points that forward profile and private-settings fetches, and a Google account
 * email lookup, to the shared KiwiPlugin instance.
 */
package com.drabeza.playkids.kiwi;

import com.drabeza.playkids.KiwiPlugin;

public class KiwiUserPluginUnityInterface {


    public static void fetchProfile() {
        KiwiPlugin.instance().fetchProfile();
    }

    public static void fetchUserPrivateSettings() {
        KiwiPlugin.instance().fetchUserPrivateSettings();
    }

    private static String getGoogleAccountEmail() {
        return KiwiPlugin.instance().getGoogleAccountEmail();
    }



}
