/*
 * Static entry point for Unity that forwards channel creation arguments unchanged to the
 * ChannelCreatorPlugin singleton.
 */
package com.drabeza.playkids.unityinterfaces;

import com.drabeza.playkids.plugins.ChannelCreatorPlugin;

public class ChannelCreatorPluginUnityInterface {
    public static void createBaseChannel(String channelID, String title, String description, String channelTypeID) {
        ChannelCreatorPlugin.INSTANCE.createBaseChannel(channelID, title, description, channelTypeID);
    }
}
