package com.drabeza.playkids.videoplayer.listeners

/**
 * Interface definition of the player state callbacks. Every method here is abstract, so
 * implementers must override all of them, unlike [VideoPlayerListener], whose click callbacks
 * default to doing nothing.
 */
interface PKMediaPlayerListener {
    /**
     * Called when an error has occurred.
     * @param message The error message
     */
    fun onPlayerError(message: String)

    /**
     * Called when the video is finished.
     */
    fun onVideoEnd()

    /**
     * Called when buffering video to play to give a appropriate callback to users.
     */
    fun onVideoBuffering()

    /**
     * Called when video is ready to play after it is loaded or after it has finished buffering.
     */
    fun onVideoReady()

    /**
     * Called when a position discontinuity occurred during video playback.
     */
    fun onPositionDiscontinuity()

    /**
     * Called when the player exits.
     */
    fun onPlayerExit()

    /**
     * Called when the video size changes.
     */
    fun onVideoSizeChanged(width: Int, height: Int)

    /**
     * Called to report the first frame rendered.
     */
    fun onRenderedFirstFrame()
}
