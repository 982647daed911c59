/*
 * Implements PKMediaPlayer on top of the platform MediaPlayer, drawing video into a SurfaceView
 * that it adds to the given FrameLayout. The constructor wires internal platform listeners, which
 * translate MediaPlayer events into the PKMediaPlayer listener interfaces and track the mPrepared
 * flag. Callers must call open to set a data source before start. start then prepares
 * asynchronously, and playback begins when the prepared callback arrives. The surface callbacks
 * attach the display when the surface exists and detach it when the surface goes away, and release
 * tears down both the view and the player.
 */
package com.drabeza.playkids.videoplayer.controllers;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drabeza.playkids.videoplayer.listeners.OnCompletionListener;
import com.drabeza.playkids.videoplayer.listeners.OnErrorListener;
import com.drabeza.playkids.videoplayer.listeners.OnLoadingListener;
import com.drabeza.playkids.videoplayer.listeners.OnPreparedListener;

import java.io.IOException;

public class AndroidMediaPlayer implements PKMediaPlayer, SurfaceHolder.Callback {
    public static final String TAG = "AndroidMediaPlayer";

    private Context mContext;
    private final FrameLayout mFrameLayout;
    private SurfaceView surface;
    private MediaPlayer mMediaPlayer;

    private String mPath;
    /**
     * True only between the platform's prepared callback and the next reset or error; pause,
     * seekTo, getDuration and getCurrentPosition touch the player only while it holds.
     */
    private boolean mPrepared = false;
    /**
     * Last percentage from the buffering callback; it resets to 0 with the player, and
     * getBufferPercentage reports it as is.
     */
    private int mCurrentBufferPercentage = 0;

    /**
     * Platform listeners registered on mMediaPlayer; each forwards to the matching PKMediaPlayer
     * listener below, which may be null and may be set at any time.
     */
    private MediaPlayer.OnCompletionListener onCompletionListenerHolder;
    private MediaPlayer.OnErrorListener onErrorListenerHolder;
    private MediaPlayer.OnPreparedListener onPreparedListenerHolder;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;

    private OnLoadingListener onLoadingListener;
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;

    public AndroidMediaPlayer(Context context, FrameLayout frameLayout) {
        mContext = context;
        mFrameLayout = frameLayout;
        mMediaPlayer = new MediaPlayer();
        setListeners();
        createSurface();
    }

    private void setListeners() {
        onPreparedListenerHolder = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                AndroidMediaPlayer.this.onPrepared();
            }
        };

        onCompletionListenerHolder = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if(onCompletionListener != null) {
                    onCompletionListener.onCompletion(AndroidMediaPlayer.this);
                }
            }
        };

        onErrorListenerHolder = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d(TAG, String.format("Error(%s %s)", what, extra));
                // Clearing the flag keeps pause, seekTo and the duration and position getters away
                // from the player once it has reported an error.
                mPrepared = false;

                if(onErrorListener != null) {
                    onErrorListener.onError(AndroidMediaPlayer.this, String.format("%s Error(%s %s)", TAG, what, extra));
                }

                // Returning true tells MediaPlayer the error was handled, so it does not go on to
                // call the completion listener.
                return true;
            }
        };

        onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mCurrentBufferPercentage = percent;
            }
        };

        mMediaPlayer.setOnPreparedListener(onPreparedListenerHolder);
        mMediaPlayer.setOnCompletionListener(onCompletionListenerHolder);
        mMediaPlayer.setOnErrorListener(onErrorListenerHolder);
        mMediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
    }

    /**
     * Shared by the prepared callback and by start on an already prepared player: it notifies the
     * prepared and loading listeners, then starts playback, so the listeners run before start is
     * issued.
     */
    private void onPrepared() {
        if(onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }

        if(onLoadingListener != null) {
            onLoadingListener.onLoading(false);
        }

        mMediaPlayer.start();
    }

    private void createSurface() {
        surface = new SurfaceView(mContext);
        ViewGroup.LayoutParams frameParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        surface.setLayoutParams(frameParams);

        // The surface joins the layout at construction, but the display is attached only later, in
        // surfaceCreated, once the holder is ready.
        mFrameLayout.addView(surface);
        surface.getHolder().addCallback(this);
    }

    @Override
    public void open(String path, String contentId) {
        mPath = path;
        reset();
        setDataSource();
    }

    @Override
    public void release() {
        // After MediaPlayer.release the underlying player cannot be used again, so this object
        // cannot be reopened.
        mFrameLayout.removeView(surface);
        reset();
        mMediaPlayer.release();
    }

    private void reset() {
        mPrepared = false;
        mCurrentBufferPercentage = 0;
        mMediaPlayer.reset();
    }

    /**
     * Only IOException is caught here; it is printed and reported to the error listener with its
     * message, and mPath stays set.
     */
    private void setDataSource() {
        try {
            mMediaPlayer.setDataSource(mContext, Uri.parse(mPath));
        } catch (IOException e) {
            e.printStackTrace();
            if(onErrorListener != null) {
                onErrorListener.onError(this, String.format("%s Error(%s)", TAG, e.getMessage()));
            }
        }
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    @Override
    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        this.onLoadingListener = onLoadingListener;

    }

    @Override
    public void start() {
        // Does nothing until open has set a path. A prepared player restarts at once through
        // onPrepared. Otherwise preparation is requested and the loading listener is told true,
        // and playback then starts from the prepared callback.
        if(mPath != null) {
            if(mPrepared) {
                this.onPrepared();
            } else {
                try {
                    mMediaPlayer.prepareAsync();
                    if(onLoadingListener != null) {
                        onLoadingListener.onLoading(true);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void pause() {
        if(mPrepared) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public long getDuration() {
        // Before preparation these getters answer -1 for duration and 0 for position instead of
        // querying the platform player.
        return mPrepared ? mMediaPlayer.getDuration() : -1;
    }

    @Override
    public long getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return mCurrentBufferPercentage;
    }

    @Override
    public void seekTo(long pos) {
        if(mPrepared) {
            // MediaPlayer.seekTo takes an int of milliseconds, so the long position is narrowed.
            mMediaPlayer.seekTo((int)pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaching the holder routes video frames to this surface; surfaceDestroyed sets the
        // display back to null.
        mMediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mMediaPlayer.setDisplay(null);
    }
}
