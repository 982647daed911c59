package com.drabeza.playkids.unityinterfaces

import com.drabeza.playkids.plugins.WatchNextPlugin
import java.io.IOException
import java.lang.reflect.InvocationTargetException

object WatchNextPluginUnityInterface {
    /**
     * Updates watch next videos through this library.
     *
     * @param watchNextVideoListArrayRaw watch next videos
     * @throws IOException exception
     * @throws IllegalAccessException exception
     * @throws InvocationTargetException exception
     */
    @JvmStatic
    @Throws(IOException::class, IllegalAccessException::class, InvocationTargetException::class)
    fun updateWatchNextVideos(watchNextVideoListArrayRaw: String) {
        // The raw string is passed on unchanged; parsing and the declared exceptions come from
        // WatchNextPlugin.
        WatchNextPlugin.updateWatchNextVideos(watchNextVideoListArrayRaw)
    }
}
