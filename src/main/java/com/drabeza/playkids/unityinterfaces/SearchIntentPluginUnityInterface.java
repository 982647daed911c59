/*
 * Static Unity wrappers that call the SearchIntentPlugin singleton to read the current search
 * intent string and to create a video search database for a channel key.
 */
package com.drabeza.playkids.unityinterfaces;

import com.drabeza.playkids.plugins.SearchIntentPlugin;

public class SearchIntentPluginUnityInterface {
    public static String getCurrentSearchIntent() {
        return SearchIntentPlugin.INSTANCE.getCurrentSearchIntent();
    }

    public static void createVideoSearchDatabase(String channelKey) {
        SearchIntentPlugin.INSTANCE.createVideoSearchDatabase(channelKey);
    }
}
