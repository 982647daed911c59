/*
 * Static Unity-facing facade over the NativeVideoPlayerPlugin singleton. playVideo splits
 * semicolon-joined list strings into arrays and starts playback. The other methods forward
 * transport controls (stop, pause, resume, seek, next, previous, release) and position or duration
 * queries straight to the plugin.
 */
package com.drabeza.playkids.unityinterfaces;

import com.drabeza.playkids.plugins.NativeVideoPlayerPlugin;

public class NativeVideoPlayerPluginUnityInterface {

    public static void playVideo(
            String topicId,
            String mainUrls,
            String type,
            String channelId,
            String appSessionId,
            String analytics,
            String subtitles,
            String mediaInfoCampaignId,
            String mediaInfoCampaignNetwork,
            String playlist,
            String titles,
            String channelNames,
            String icons
    ) {
        // The playlist split drops trailing empty entries, while the other three keep them through
        // limit -1. So "a;b;" gives two playlist items, but "t1;t2;" gives three titles, the last
        // one empty. An empty string gives one empty element in each array, and a null argument
        // throws NullPointerException.
        String[] playlistArray = playlist.split(";");
        String[] titlesArray = titles.split(";", -1);
        String[] channelNamesArray = channelNames.split(";", -1);
        String[] iconsArray = icons.split(";", -1);
        NativeVideoPlayerPlugin.INSTANCE.play(topicId, mainUrls, type, channelId, appSessionId, analytics, subtitles, mediaInfoCampaignId, mediaInfoCampaignNetwork, playlistArray, titlesArray, channelNamesArray, iconsArray);
    }

    public static void stopVideo() {
        NativeVideoPlayerPlugin.INSTANCE.stop();
    }

    public static void pauseVideo() {
        NativeVideoPlayerPlugin.INSTANCE.pause();
    }

    public static void resumeVideo() {
        NativeVideoPlayerPlugin.INSTANCE.resume();
    }

    public static void seekVideo(long milliseconds) {
        NativeVideoPlayerPlugin.INSTANCE.seek(milliseconds);
    }

    /**
     * Duration and positions are returned as longs from the plugin with no conversion.
     */
    public static long getDuration() {
        return NativeVideoPlayerPlugin.INSTANCE.getDuration();
    }

    public static long getCurrentPosition() {
        return NativeVideoPlayerPlugin.INSTANCE.getCurrentPosition();
    }

    public static long getBufferedPosition() {
        return NativeVideoPlayerPlugin.INSTANCE.getBufferedPosition();
    }

    public static int getCurrentVideoIndex() {
        return NativeVideoPlayerPlugin.INSTANCE.getCurrentVideoIndex();
    }

    public static boolean isPlaying() {
        return NativeVideoPlayerPlugin.INSTANCE.isPlaying();
    }

    public static void nextVideo() {
        NativeVideoPlayerPlugin.INSTANCE.next();
    }

    public static void previousVideo() {
        NativeVideoPlayerPlugin.INSTANCE.previous();
    }

    public static void release() {
        NativeVideoPlayerPlugin.INSTANCE.release();
    }

    public static void setTitleAndDescription(String title, String description) {
        NativeVideoPlayerPlugin.INSTANCE.setTitleAndDescription(title, description);
    }
}
