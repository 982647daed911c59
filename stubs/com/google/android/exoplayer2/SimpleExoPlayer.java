// Stand-in for ExoPlayer 2.9's SimpleExoPlayer: a model of a player with no decoding. It keeps the
// playlist of the prepared source, the current item, a position that moves with the clock while
// it plays, and the repeat mode. After prepare it opens the current item as ExoPlayer's loader
// would, on a thread of its own, and reports buffering, then ready and its first frame, or a player
// error when the item can't be opened; a seek to another item while prepared opens that one too.
// Reports come on the main thread as ExoPlayer's do. Media lengths are unknown here.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private final List<VideoListener> videoListeners = new ArrayList<>();
    private List<Uri> playlist = new ArrayList<>();
    private Surface surface;
    private int index;
    private long position;
    private long markedAt = SystemClock.uptimeMillis();
    private boolean playWhenReady;
    private int state = Player.STATE_IDLE;
    private int repeatMode = Player.REPEAT_MODE_OFF;
    private int loads;

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        playlist = mediaSource.getUris();
        if (resetPosition) {
            index = 0;
            position = 0;
        }
        markedAt = SystemClock.uptimeMillis();
        load();
    }

    /** Opens the current item on a thread of its own; reports ready, or the player error. */
    private void load() {
        final int load = ++loads;
        setState(Player.STATE_BUFFERING);
        final Uri current = getCurrentUri();
        new Thread(() -> {
            IOException failure = null;
            try {
                open(current);
            } catch (IOException e) {
                failure = e;
            }
            final IOException error = failure;
            main.post(() -> {
                if (load != loads || state != Player.STATE_BUFFERING) {
                    return;
                }
                if (error != null) {
                    setState(Player.STATE_IDLE);
                    for (Player.EventListener listener : new ArrayList<>(listeners)) {
                        listener.onPlayerError(new ExoPlaybackException("Source error: " + error));
                    }
                    return;
                }
                setState(Player.STATE_READY);
                for (VideoListener listener : new ArrayList<>(videoListeners)) {
                    listener.onRenderedFirstFrame();
                }
            });
        }).start();
    }

    /** Reads the first byte of the item, from its file or its address; throws when it can't. */
    private static void open(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("Nothing to play");
        }
        boolean file = uri.getScheme() == null || "file".equals(uri.getScheme());
        try (InputStream in = file ? new FileInputStream(uri.getPath()) : new URL(uri.toString()).openStream()) {
            in.read();
        }
    }

    private void setState(int newState) {
        state = newState;
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        position = getCurrentPosition();
        markedAt = SystemClock.uptimeMillis();
        this.playWhenReady = playWhenReady;
        if (state != Player.STATE_IDLE) {
            setState(state);
        }
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onRepeatModeChanged(repeatMode);
        }
    }

    public void seekTo(long positionMs) {
        seekTo(index, positionMs);
    }

    /**
     * Moves to that item of the playlist, opening it when it is another and the player is not idle;
     * there is no item outside it.
     */
    public void seekTo(int windowIndex, long positionMs) {
        if (windowIndex < 0 || windowIndex >= playlist.size()) {
            throw new IllegalArgumentException("No item " + windowIndex + " in a playlist of " + playlist.size());
        }
        boolean other = windowIndex != index;
        index = windowIndex;
        position = Math.max(0, positionMs);
        markedAt = SystemClock.uptimeMillis();
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPositionDiscontinuity(Player.DISCONTINUITY_REASON_SEEK);
            listener.onSeekProcessed();
        }
        if (other && state != Player.STATE_IDLE) {
            load();
        }
    }

    public long getCurrentPosition() {
        boolean moving = playWhenReady && state == Player.STATE_READY;
        return position + (moving ? SystemClock.uptimeMillis() - markedAt : 0);
    }

    public long getBufferedPosition() {
        return getCurrentPosition();
    }

    public long getDuration() {
        return TIME_UNSET;
    }

    public int getCurrentWindowIndex() {
        return index;
    }

    /** The address of the item being played, or null. */
    public Uri getCurrentUri() {
        return playlist.isEmpty() ? null : playlist.get(index);
    }

    public void stop(boolean reset) {
        position = getCurrentPosition();
        if (reset) {
            playlist = new ArrayList<>();
            index = 0;
            position = 0;
        }
        setState(Player.STATE_IDLE);
    }

    public void release() {
        stop(true);
        listeners.clear();
        videoListeners.clear();
        surface = null;
    }
}
