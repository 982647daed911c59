/*
 * A single shared player for Unity. play() builds the playlist, sending encrypted URLs through a
 * local content server. Then, on the UI thread, it releases any previous session and lays a
 * full-screen SurfaceView over the activity. The ExoMediaPlayer exists only while that surface
 * does: surfaceCreated makes it and surfaceDestroyed releases it. Until then every control call
 * does nothing and every getter returns 0 or false. Player events go to Unity's NativeVideoPlayer
 * object as messages, with the current index where one applies. release() takes down the player,
 * the view and the server together.
 */
package com.drabeza.playkids.plugins

import android.net.Uri
import android.view.KeyEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup
import com.drabeza.kiwi.sdk.api.KiwiSDKBuilder
import com.drabeza.kiwi.sdk.media.model.MediaInfo
import com.drabeza.playkids.base.UnityPlayerActivity
import com.drabeza.playkids.videoplayer.controllers.ExoMediaPlayer
import com.drabeza.playkids.videoplayer.drm.LocalHttpContentServer
import com.drabeza.playkids.videoplayer.listeners.PKMediaPlayerListener

/**
 * The TV's native video player: Unity hands it a playlist, it plays it full screen over the game
 * through ExoMediaPlayer, and tells Unity (game object NativeVideoPlayer) what the player does.
 */
object NativeVideoPlayerPlugin : UnityPlugin(), PKMediaPlayerListener {

    const val UNITY_OBJECT = "NativeVideoPlayer"

    /**
     * One entry per playlist URL; a text field is empty when its matching array is shorter.
     */
    class PlaylistItem(val mediaUri: Uri?, val title: String, val channelName: String, val icon: String)

    private var playList: List<PlaylistItem> = emptyList()
    private var mediaPlayer: ExoMediaPlayer? = null
    private var surfaceView: SurfaceView? = null
    private var contentServer: LocalHttpContentServer? = null
    private var title = ""
    private var description = ""

    fun getPlayList(): List<PlaylistItem> = playList

    /**
     * Plays the playlist from its first item; encrypted items go through one content server, which
     * serves them all until the player is released. The campaign, when given, is tracked for the
     * session.
     */
    fun play(topicId: String, mainUrls: String, type: String, channelId: String, appSessionId: String, analytics: String,
             subtitles: String, mediaInfoCampaignId: String, mediaInfoCampaignNetwork: String,
             playlist: Array<String>, titles: Array<String>, channelNames: Array<String>, icons: Array<String>) {
        // Without an attached activity nothing happens, not even the server start.
        val activity = activity ?: return
        // Started on the calling thread, before the UI-thread block. Each play call makes one
        // server, shared by all its encrypted items.
        val server = LocalHttpContentServer().also { it.start() }
        // Items keep the playlist's order. With three URLs and two titles, the third item gets an
        // empty title.
        playList = playlist.mapIndexed { i, url ->
            PlaylistItem(Uri.parse(if (url.contains(ContentServerPlugin.ENCRYPTED_VIDEO_EXTENSION)) server.getUrl(url) else url), titles.getOrElse(i) { "" },
                    channelNames.getOrElse(i) { "" }, icons.getOrElse(i) { "" })
        }
        // Campaign tracking is skipped when the id is blank; the network is sent as given.
        if (mediaInfoCampaignId.isNotBlank()) {
            KiwiSDKBuilder.create().withContext(activity).build().analytics()
                    .trackMediaInfo(MediaInfo().withCampaignId(mediaInfoCampaignId).withCampaignNetwork(mediaInfoCampaignNetwork))
        }
        // View work has to run on the UI thread, whichever thread play was called from.
        activity.runOnUiThread {
            // Releases the previous player, view and server first. This has to come before the
            // assignment below, or the new server would be released too.
            release()
            contentServer = server
            val view = SurfaceView(activity)
            view.holder.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceCreated(holder: SurfaceHolder) {
                    // The player needs a Surface, so it is built only once the holder has one,
                    // with this object as its listener.
                    mediaPlayer = ExoMediaPlayer(activity, holder.surface, this@NativeVideoPlayerPlugin).also { it.init() }
                }

                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

                // Losing the surface ends the player; a new surface makes a fresh one through
                // surfaceCreated.
                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    mediaPlayer?.release()
                    mediaPlayer = null
                }
            })
            // Added on top of the activity's existing content, filling it.
            activity.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            surfaceView = view
        }
    }

    fun start() = mediaPlayer?.start()

    fun stop() = mediaPlayer?.stop()

    fun pause() = mediaPlayer?.pause()

    fun resume() = mediaPlayer?.resume()

    fun seek(milliseconds: Long) = mediaPlayer?.seekTo(milliseconds)

    /**
     * 0 when there is no player; the same goes for the positions and the index below.
     */
    fun getDuration(): Long = mediaPlayer?.getDuration() ?: 0

    fun getCurrentPosition(): Long = mediaPlayer?.getCurrentPosition() ?: 0

    fun getBufferedPosition(): Long = mediaPlayer?.getBufferedPosition() ?: 0

    fun getCurrentVideoIndex(): Int = mediaPlayer?.getCurrentVideoIndex() ?: 0

    fun isPlaying(): Boolean = mediaPlayer?.isPlaying() ?: false

    /** The next item, after the last the first. */
    fun next() = moveBy(1)

    /** The previous item, before the first the last. */
    fun previous() = moveBy(-1)

    /**
     * floorMod wraps both ways: with 3 items, index 2 + 1 gives 0 and index 0 - 1 gives 2.
     */
    private fun moveBy(step: Int) {
        if (playList.isNotEmpty()) {
            mediaPlayer?.seekTo(Math.floorMod(getCurrentVideoIndex() + step, playList.size), 0)
        }
    }

    /** Stops playing and takes the player off the screen. */
    fun release() {
        // Each part is checked for null and then cleared, so a second call does nothing.
        mediaPlayer?.release()
        mediaPlayer = null
        // The cast leaves a view without a ViewGroup parent where it is, but the reference is
        // still dropped.
        surfaceView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        surfaceView = null
        contentServer?.release()
        contentServer = null
    }

    fun setTitleAndDescription(title: String, description: String) {
        this.title = title
        this.description = description
    }

    /** Media keys drive the player while it plays; whether the key was used. */
    fun dispatchMediaKeyEvent(event: KeyEvent): Boolean {
        // Only key-down counts, so each press acts once; the matching key-up returns false.
        if (mediaPlayer == null || event.action != KeyEvent.ACTION_DOWN) return false
        when (event.keyCode) {
            KeyEvent.KEYCODE_MEDIA_PLAY -> resume()
            KeyEvent.KEYCODE_MEDIA_PAUSE -> pause()
            // The toggle reads the player's state at the moment of the press.
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> if (isPlaying()) pause() else resume()
            KeyEvent.KEYCODE_MEDIA_NEXT -> next()
            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> previous()
            else -> return false
        }
        return true
    }

    override fun onPlayerError(message: String) = UnityPlayerActivity.sendMessageToUnity(UNITY_OBJECT, "OnPlayerError", message)

    override fun onVideoEnd() = UnityPlayerActivity.sendMessageToUnity(UNITY_OBJECT, "OnVideoEnd", "")

    override fun onVideoBuffering() = UnityPlayerActivity.sendMessageToUnity(UNITY_OBJECT, "OnVideoBuffering", "")

    /**
     * The index is sent as text, e.g. "2" for the third item.
     */
    override fun onVideoReady() = UnityPlayerActivity.sendMessageToUnity(UNITY_OBJECT, "OnVideoReady", getCurrentVideoIndex().toString())

    /**
     * Unity sees a track change as OnVideoChanged, with the new index.
     */
    override fun onPositionDiscontinuity() = UnityPlayerActivity.sendMessageToUnity(UNITY_OBJECT, "OnVideoChanged", getCurrentVideoIndex().toString())

    override fun onPlayerExit() = UnityPlayerActivity.sendMessageToUnity(UNITY_OBJECT, "OnPlayerExit", "")

    /**
     * Size changes are not passed on to Unity.
     */
    override fun onVideoSizeChanged(width: Int, height: Int) {}

    override fun onRenderedFirstFrame() = UnityPlayerActivity.sendMessageToUnity(UNITY_OBJECT, "OnRenderedFirstFrame", "")
}
