/*
 * Plays the NativeVideoPlayerPlugin playlist on a given Surface with ExoPlayer. It forwards
 * readiness, buffering, end, errors, position jumps, the first rendered frame and size changes to
 * a PKMediaPlayerListener. Building the object creates the player and attaches listeners, but
 * media loads only when init() is called, which joins the playlist into one looping source. After
 * release() the player is null, so controls do nothing and getters return 0 or false.
 */
package com.drabeza.playkids.videoplayer.controllers

import android.app.Activity
import android.net.Uri
import android.util.Log
import android.view.Surface
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.video.VideoListener
import com.drabeza.playkids.plugins.NativeVideoPlayerPlugin
import com.drabeza.playkids.videoplayer.listeners.PKMediaPlayerListener

class ExoMediaPlayer(
    private val activity: Activity,
    private val surface: Surface,
    private val mediaPlayerListener: PKMediaPlayerListener
) : Player.EventListener, VideoListener {

    /**
     * This is null only after release(); every caller goes through safe calls with fallbacks.
     */
    var player: SimpleExoPlayer? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var path: String? = null

    init {
        createPlayer()
        setListeners()
    }

    fun getDuration(): Long {
        return player?.duration ?: 0
    }

    fun getCurrentPosition(): Long {
        return player?.currentPosition ?: 0
    }

    fun getBufferedPosition(): Long {
        return player?.bufferedPosition ?: 0
    }

    /**
     * This reports the play request, not actual output, so it stays true while buffering.
     */
    fun isPlaying(): Boolean {
        return player?.playWhenReady ?: false
    }

    fun getCurrentVideoIndex(): Int {
        return player?.currentWindowIndex ?: 0
    }

    private fun createPlayer() {
        //Create default bandwidth meter that measures and trigs the bandwidth value whenever requested
        val bandwidthMeter = DefaultBandwidthMeter()

        //Create track selection to mark the individual renderers that are enabled
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)

        //Create the track selector
        trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)

        //Create the control that decides when the player should buffer more media and when to start or resume playback
        val loadControl = DefaultLoadControl()

        //Create the player
        player = ExoPlayerFactory.newSimpleInstance(
            DefaultRenderersFactory(activity),
            trackSelector,
            loadControl
        )

        player?.setVideoSurface(surface)
        // Because of this, playback begins on its own once init() prepares media, without a
        // separate start().
        player?.playWhenReady = true
    }

    private fun setListeners() {
        player?.addListener(this)
        player?.addVideoListener(this)
    }

    /**
     * Call this after construction to load media; it reads the playlist at call time, so a changed
     * playlist needs another call.
     */
    fun init() {
        setDataSource()
    }

    private fun buildMediaSource(): MediaSource {
        val list = mutableListOf<MediaSource>()

        NativeVideoPlayerPlugin.getPlayList().forEach {
            // Every item needs a mediaUri; a null one throws here and nothing gets prepared.
            list.add(createExtractorMediaSource(it.mediaUri!!))
        }
        // Items play back to back as windows 0 to n-1, the indexes used by getCurrentVideoIndex
        // and seekTo(index, pos).
        return ConcatenatingMediaSource(*list.toTypedArray())
    }

    private fun createExtractorMediaSource(mediaUri: Uri): MediaSource {
        return ExtractorMediaSource.Factory(DefaultDataSourceFactory(activity, "PlayKids")).
            createMediaSource(mediaUri)
    }

    private fun setDataSource() {
        // The two true flags reset position and state, so playback restarts from the first item.
        player?.prepare(buildMediaSource(),true,true)
        // Repeat-all wraps from the last item back to the first, so the list loops.
        player?.repeatMode = Player.REPEAT_MODE_ALL
    }

    fun release() {
        // Nulling after release turns every later call into a no-op.
        player?.release()
        player = null
        trackSelector = null
    }

    fun start() {
        player?.playWhenReady = true
        Log.d(TAG, "start()")
    }

    fun stop() {
        // stop(true) also drops the prepared media, so init() is needed again before start() can
        // play anything.
        player?.stop(true)
        Log.d(TAG, "stop()")
    }

    fun pause() {
        player?.playWhenReady = false
        Log.d(TAG, "pause()")
    }

    fun resume() {
        player?.playWhenReady = true
        Log.d(TAG, "resume()")
    }

    fun seekTo(pos: Long) {
        player?.seekTo(pos)
    }

    fun seekTo(index: Int, pos: Long) {
        player?.seekTo(index, pos)
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {}

    override fun onSeekProcessed() {}

    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {}

    /**
     * Only READY, BUFFERING and ENDED reach the listener; IDLE is just logged.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY -> {
                Log.d(TAG, "STATE READY")
                mediaPlayerListener.onVideoReady()
            }
            Player.STATE_IDLE -> {
                Log.d(TAG, "STATE IDLE")
            }
            Player.STATE_BUFFERING -> {
                mediaPlayerListener.onVideoBuffering()
                Log.d(TAG, "STATE BUFFERING")

            }
            Player.STATE_ENDED -> {
                mediaPlayerListener.onVideoEnd()
            }
        }
    }

    override fun onRepeatModeChanged(repeatMode: Int) {}

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

    override fun onLoadingChanged(isLoading: Boolean) {}

    override fun onPlayerError(error: ExoPlaybackException) {
        Log.d(TAG, "Error(" + error.message + ")")
        // A null message is passed on as an empty string.
        mediaPlayerListener.onPlayerError(error.message ?: "")
    }

    /**
     * This fires for seeks and for moves between playlist items, including the wrap from last to
     * first.
     */
    override fun onPositionDiscontinuity(reason: Int) {
        mediaPlayerListener.onPositionDiscontinuity()
    }

    override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {}

    override fun onRenderedFirstFrame() {
        mediaPlayerListener.onRenderedFirstFrame()
    }

    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        mediaPlayerListener.onVideoSizeChanged(width, height)
    }

    companion object {
        const val TAG = "AndroidMediaPlayer"
    }
}
