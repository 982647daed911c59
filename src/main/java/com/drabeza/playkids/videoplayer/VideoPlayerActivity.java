/*
 * Full-screen player screen that reads a JSON playlist from the launching intent and resolves each
 * entry in the background through VideoInfoResolver. It plays each entry through a PKMediaPlayer,
 * an AndroidMediaPlayer placed in the video container. The resolver calls back startPlayback with
 * a URL and setSubtitle with optional captions. A URL containing the encrypted extension is routed
 * through a static LocalHttpContentServer before it is opened. Control buttons, hardware keys and
 * playback completion all lead into next, previous, play and pause, which move index around the
 * playlist with wraparound. Lifecycle methods pause and release the player, server, caption timer
 * and wake lock, and record analytics audience start and end.
 */
package com.drabeza.playkids.videoplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.drabeza.playkids.KiwiPlugin;
import com.drabeza.playkids.R;
import com.drabeza.playkids.activities.base.BaseFragmentActivity;
import com.drabeza.playkids.analytics.AnalyticsEventLogger;
import com.drabeza.playkids.utils.AsyncTask;
import com.drabeza.playkids.videoplayer.drm.LocalHttpContentServer;
import com.drabeza.playkids.videoplayer.asynctasks.OnVideoInfoResolved;
import com.drabeza.playkids.videoplayer.asynctasks.VideoInfoResolver;
import com.drabeza.playkids.videoplayer.controllers.AndroidMediaPlayer;
import com.drabeza.playkids.videoplayer.controllers.PKMediaPlayer;
import com.drabeza.playkids.videoplayer.listeners.OnCompletionListener;
import com.drabeza.playkids.videoplayer.listeners.OnErrorListener;
import com.drabeza.playkids.videoplayer.listeners.OnLoadingListener;
import com.drabeza.playkids.videoplayer.listeners.OnPreparedListener;
import com.drabeza.playkids.videoplayer.listeners.VideoPlayerListener;
import com.drabeza.playkids.videoplayer.subtitles.ClosedCaptionTimerTask;
import com.drabeza.playkids.videoplayer.subtitles.TimedTextObject;
import com.drabeza.playkids.videoplayer.views.VideoPlayerControlsView;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;

/**
 * Implements OnVideoInfoResolved so the resolver task can hand back the playable URL and the
 * subtitles for the current entry.
 */
public class VideoPlayerActivity extends BaseFragmentActivity implements OnVideoInfoResolved {

    private static final String LOG_EVENT_CONTEXT_TAG = "VideoPlayer";

    public static final String TAG = "VideoPlayerActivity";
    public static final String EXTRA_VIDEOS = "com.drabeza.playkids.videos";
    public static final String EXTRA_START_INDEX = "com.drabeza.playkids.startIndex";
    public static final String EXTRA_AUTO_REPEAT = "com.drabeza.playkids.repeat";
    public static final String EXTRA_BABY_MODE = "com.drabeza.playkids.babyMode";

    /**
     * prepareContentServer tests for this text anywhere in the URL with contains, not only at its
     * end.
     */
    public static final String ENCRPYTED_VIDEO_EXTENSION = ".enc";
    public static final String UNENCRPYTED_VIDEO_EXTENSION = ".mp4";
    public static final String SUBTITLE_EXTENSION = ".srt";

    /**
     * previous restarts the current video instead of stepping back once more than this many
     * milliseconds have played.
     */
    private static final int RESTART_VIDEO_POSITION_MILLIS = 5000;

    /**
     * Design sizes for a screen 720 pixels tall; scaleBackButtonByScreenSize scales them by the
     * real screen height.
     */
    private static final int BACK_BUTTON_MARGIN = 12;
    private static final int BACK_BUTTON_WIDTH = 55;
    private static final int BACK_BUTTON_HEIGHT = 55;
    private static final int BACK_BUTTON_LEFT_MARGIN = 25;
    private static final int SCREEN_HEIGHT_DEFAULT = 720;

    private FrameLayout videoContainer;
    private LinearLayout errorContainer;
    private ImageView loadingSpinner;

    /**
     * Position in playlist of the entry being played; playNextVideo and playPreviousVideo wrap it
     * at both ends.
     */
    private int index;
    /**
     * Playback position in milliseconds, saved in onPause and restored by seeking in onResume.
     */
    private long videoProgress;
    private boolean repeatModeOn;
    private boolean babyModeOn;
    private boolean closedCaptionOn;
    /**
     * Lets onResume tell the first resume, which starts the playlist, from later ones, which seek
     * back to videoProgress.
     */
    private boolean firstTime = true;
    
    /**
     * The timer and its task are created together by resumeClosedCaptioning and cleared together
     * by cancelClosedCaptionTask.
     */
    private Timer closedCaptionTimer;
    private ClosedCaptionTimerTask closedCaptionTimerTask;
    
    private List<VideoInfo> playlist;
    private VideoInfo videoInfo;

    private PowerManager.WakeLock wakeLock;
    private VideoPlayerControlsView videoPlayerControlsView;
    private Animation mRotateAnimation;

    private PKMediaPlayer mediaPlayer;

    /**
     * Static, so one server is shared by all instances of this activity; prepareContentServer
     * replaces it for each new video.
     */
    private static LocalHttpContentServer mServer = null;

    /**
     * Null when the resolver found no subtitles; setSubtitle then disables the caption button.
     */
    private TimedTextObject subtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Acquired in onResume and released in onPause; both check isHeld so repeated lifecycle
        // calls never acquire it twice or release it when it is not held.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");

        KiwiPlugin.instance().initSDK(this);

        // Order matters: configViews finds the video container that configMediaPlayer hands to the
        // player, and setupPlaylist sets babyModeOn before createControlsView reads it.
        configViews();
        setupPlaylist();
        configMediaPlayer();
        scaleBackButtonByScreenSize();
    }

    @Override
    protected void onStart() {
        super.onStart();

        FlurryAgent.onStartSession(this);
        KiwiPlugin.instance().startSession(this);
    }

    @Override
    protected void onPause() {

        // Captions stop first, and the audience end is logged while the player still reports the
        // position being left.
        cancelClosedCaptionTask();

        registerAudienceEnd();

        // Read before pausing so onResume can seek back to this exact point.
        videoProgress = mediaPlayer.getCurrentPosition();

        if (mediaPlayer.isPlaying()) {
            pause();
        }

        if (mServer != null) {
            mServer.release();
        }

        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {

        registerAudienceStart();

        if (firstTime) {
            // Starts at the intent's start index; playback begins only after the resolver calls
            // startPlayback.
            startPlaylist();
        } else {
            // The content server stopped at pause; the video's address is served again.
            if (mServer != null) mServer.start();
            playSameVideo(videoProgress);
            // Playback resumes by itself only in baby mode; otherwise the video stays paused at
            // the restored position.
            if (babyModeOn) play();
            if (closedCaptionOn) resumeClosedCaptioning();
        }

        firstTime = false;

        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(this);
        KiwiPlugin.instance().stopSession(this);
    }

    @Override
    protected void onDestroy() {
        registerAudienceEnd();

        // The null checks cover a destroy that happens before configMediaPlayer has set the player
        // or before any encrypted video has started a server.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (mServer != null) {
            mServer.release();
        }

        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isHandled = true;

        // Call, volume and menu keys toggle the controls but are still passed to super, so the
        // system's own handling, such as changing the volume, still happens.
        switch (keyCode) {
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_ENDCALL:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_MENU: {
                videoPlayerControlsView.toggleVisiblity();
                isHandled = super.onKeyDown(keyCode, event);
                break;
            }

            // The headset button toggles playback: pausing shows the controls, resuming hides
            // them.
            case KeyEvent.KEYCODE_HEADSETHOOK: {

                if (mediaPlayer.isPlaying()) {
                    pause();
                    videoPlayerControlsView.show();
                } else {
                    play();
                    videoPlayerControlsView.hide();
                }

                break;
            }
            
            // Back is consumed on key down so that the exit runs only once, when onKeyUp sees the
            // key released.
            case KeyEvent.KEYCODE_BACK: {
            	break;
            }

            // Other keys are reported as not handled and are not passed to super.
            default: {
                isHandled = false;
            }
        }

        return isHandled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        boolean isHandled = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Releasing back leaves the player through the same path as the on-screen back
                // button.
                exitVideoPlayer();
                break;
            }

            default: {
                isHandled = false;
            }
        }

        return isHandled;
    }

    private void configViews() {

        // Spinning animation that setLoading starts and clears on the loading spinner.
        mRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        mRotateAnimation.setRepeatMode(Animation.INFINITE);

        videoContainer = (FrameLayout) findViewById(R.id.video_container);

        errorContainer = (LinearLayout) findViewById(R.id.linearLayout_error_container);
        loadingSpinner = (ImageView) findViewById(R.id.loading_spinner);
        Button retryButton = (Button) findViewById(R.id.button_retry);
        // Retry re-enables the controls and hides the error panel only when a player exists, then
        // resolves and plays the current index again.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mediaPlayer != null) {
                    videoPlayerControlsView.enableHud();
                    errorContainer.setVisibility(View.GONE);
                }
                startPlaylist();
            }
        });

    }

    private void setupPlaylist() {
        // Requires the intent to carry extras holding a JSON array of VideoInfo under
        // EXTRA_VIDEOS.
        Bundle videoPlayerBundle = getIntent().getExtras();
        String videosInfoJson = videoPlayerBundle.getString(VideoPlayerActivity.EXTRA_VIDEOS);
        VideoInfo[] videosInfoArray = new Gson().fromJson(videosInfoJson, VideoInfo[].class);
        // Arrays.asList gives a fixed-size list backed by the parsed array, so entries cannot be
        // added or removed later.
        playlist = Arrays.asList(videosInfoArray);
        setupPlayback(videoPlayerBundle);
    }

    private void setupPlayback(Bundle videoPlayerBundle) {
        // getInt gives 0 for a missing key, so without extras playback starts at the first entry
        // with both modes off.
        index = videoPlayerBundle.getInt(VideoPlayerActivity.EXTRA_START_INDEX);
        // The flags arrive as integers; only 1 turns a mode on, and any other value leaves it off.
        babyModeOn = videoPlayerBundle.getInt(VideoPlayerActivity.EXTRA_BABY_MODE) == 1;
        repeatModeOn = videoPlayerBundle.getInt(VideoPlayerActivity.EXTRA_AUTO_REPEAT) == 1;
    }

    private void configMediaPlayer() {
        // The controls view is built first, because the player listeners set up next update
        // videoPlayerControlsView.
        createControlsView();
        setMediaPlayer(new AndroidMediaPlayer(this, videoContainer));
    }

    private void setMediaPlayer(PKMediaPlayer mp) {

        mediaPlayer = mp;

        // Prepared, loading and error callbacks post their view changes through runOnUiThread,
        // since views may only be touched on the UI thread; completion calls next directly.
        mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(PKMediaPlayer mp) {

                VideoPlayerActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        VideoPlayerActivity.this.videoPlayerControlsView.show();
                        VideoPlayerActivity.this.videoPlayerControlsView.setPause(false);
                    }
                });
            }

        });

        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(PKMediaPlayer mp) {
                VideoPlayerActivity.this.next();
            }

        });

        mediaPlayer.setOnLoadingListener(new OnLoadingListener() {

            @Override
            public void onLoading(final boolean isLoading) {
                VideoPlayerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VideoPlayerActivity.this.setLoading(isLoading);
                    }
                });
            }

        });

        mediaPlayer.setOnErrorListener(new OnErrorListener() {

            @Override
            public void onError(PKMediaPlayer mp, final String errorMessage) {
                Log.d(TAG, "Something goes wrong: " + errorMessage);
                // Shows the error panel, with the controls hidden, that the retry button hides again.
                VideoPlayerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoPlayerControlsView.disableHud();
                        videoPlayerControlsView.hide();
                        errorContainer.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

    }

    private void createControlsView() {

        VideoPlayerListener videoPlayerListener = new VideoPlayerListener() {

            @Override
            public void onPauseClick(View v) {
                doPauseResume();
                logHitPauseButton();
            }

            @Override
            public void onNextClick(View v) {
                next();
                logHitNextButton();
            }

            @Override
            public void onPrevClick(View v) {
                previous();
                logHitPreviousButton();
            }

            @Override
            public void onBackClick(View v) {
                exitVideoPlayer();
            }

            @Override
            public void onBabyModeClick(View v) {
                babyModeOn = ((ToggleButton) v).isChecked();

                if (!mediaPlayer.isPlaying()) {
                    play();
                }
                logHitBabyModeButton();
            }

            @Override
            public void onRepeatModeClick(View v) {
                repeatModeOn = ((ToggleButton) v).isChecked();
                logHitRepeatModeButton();
            }

            @Override
            public void onClosedCaptionClick(View v) {
                closedCaptionOn = ((ToggleButton) v).isChecked();

                if (closedCaptionOn) {
                    resumeClosedCaptioning();
                } else {
                    cancelClosedCaptionTask();
                }

                logHitClosedCaptionButton();
            }

            @Override
            public int onProgressBarUpdate(ProgressBar progressBar) {

                // Percent from 0 to 100, scaled to the bar's range: with a max of 1000 and 37
                // percent played, progressValue is 370.
                int progress = getVideoProgress();

                if (progressBar != null) {

                    int progressMax = progressBar.getMax();
                    int progressValue = 0;
                    int secondaryProgressValue = 0;

                    progressValue = (progressMax * progress) / 100;
                    // Streams show how much has been buffered; local files show the secondary bar
                    // full, since (max * 100) / 100 equals max.
                    if (videoInfo.isStream) {
                        secondaryProgressValue = (progressMax * mediaPlayer.getBufferPercentage()) / 100;
                    } else {
                        secondaryProgressValue = (progressMax * 100) / 100;
                    }
                    progressBar.setProgress(progressValue);
                    progressBar.setSecondaryProgress(secondaryProgressValue);
                }
                return progress;
            }

            @Override
            public void onSeekProgress(SeekBar progressBar, int progress) {

                long totalDuration = mediaPlayer.getDuration();
                int progressBarMax = progressBar.getMax();

                // Maps the bar position back to milliseconds: position 250 of 1000 on a 120000 ms
                // video seeks to 30000. The product is computed as a long because totalDuration is
                // a long.
                long goTo = (progress * totalDuration) / progressBarMax;
                mediaPlayer.seekTo(goTo);
            }

        };

        ViewGroup videoPlayerLayout = (ViewGroup) findViewById(R.id.video_player);
        videoPlayerControlsView = new VideoPlayerControlsView(this, videoPlayerListener);
        videoPlayerControlsView.setBabyMode(babyModeOn);
        videoPlayerControlsView.setAnchorView(videoPlayerLayout);
    }

    /**
     * Repeat mode plays the current video again from 0 instead of advancing. This also runs on
     * playback completion, so a repeated video loops.
     */
    public void next() {
        if (repeatModeOn) {
            playSameVideo(0);
            play();
        } else {
            // The current video is paused while the next entry is resolved in the background.
            mediaPlayer.pause();
            playNextVideo();
        }
    }

    public void previous() {

        long position = mediaPlayer.getCurrentPosition();

        // In repeat mode, or after more than 5000 ms, the current video restarts: at 7000 ms it
        // goes to 0, at 3000 ms it steps back one entry. Restarting only seeks and leaves play or
        // pause as it was.
        if (repeatModeOn || position > RESTART_VIDEO_POSITION_MILLIS) {
            playSameVideo(0);
        } else {
            mediaPlayer.pause();
            playPreviousVideo();
        }
    }

    private void doPauseResume() {

        if (mediaPlayer.isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    private void pause() {
        videoPlayerControlsView.setPause(true);
        mediaPlayer.pause();
    }

    private void play() {
        videoPlayerControlsView.setPause(false);
        mediaPlayer.start();
    }

    private void playVideo() {
        videoInfo = playlist.get(index);

        Log.d(TAG, "Playing: "+videoInfo.videoName);

        // Runs on the thread-pool executor; results come back through startPlayback and
        // setSubtitle.
        VideoInfoResolver infoResolver = new VideoInfoResolver(this, videoInfo);
        infoResolver.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void playNextVideo() {

        // Wraps past the end: with 3 entries, index 2 becomes 3 and then 0.
        index++;

        if (index >= playlist.size()) {
            index = 0;
        }

        // Logged before playVideo replaces videoInfo, so the audience end is recorded for the
        // video being left.
        registerAudienceEnd();
        playVideo();
    }

    private void playSameVideo(long position) {
        // Only seeks within the loaded video, so the current play or pause state is kept.
        mediaPlayer.seekTo(position);
    }

    private void playPreviousVideo() {
        index--;

        // Wraps before the start: index 0 becomes -1 and then the last entry.
        if (index < 0) {
            index = playlist.size() - 1;
        }

        playVideo();
    }

    public void startPlaylist() {
        if (mediaPlayer != null) {
            playVideo();
        }
    }

    public int getVideoProgress() {
        // Position as a percent of duration, in whole numbers: 45000 ms of 180000 ms gives 25. The
        // result is clamped to 0..100 before it is returned.
        long currentPosition = (mediaPlayer.getCurrentPosition() * 100) / mediaPlayer.getDuration();
        int progress = Math.round(currentPosition);
        return Math.min(100, Math.max(0, progress));
    }

    /**
     * Resets the stored position of the current video and ends the
     * activity with a fade transition.
     */
    private void exitVideoPlayer() {

        SharedPreferences sharedPref = getSharedPreferences(
                "videoPlayerActivity", MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPref.edit();

        // Keyed by the current entry's local path, so videoInfo must already be set by playVideo.
        sharedPreferencesEditor.putLong(videoInfo.videoLocalPath, 0);

        sharedPreferencesEditor.apply();

        finish();
        // Called after finish so that the fade animations apply to leaving this screen.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void startPlayback(String url) {

        // Encrypted URLs are rewritten to an address on the local content server; other URLs pass
        // through unchanged.
        url = prepareContentServer(url);

        mediaPlayer.open(url,videoInfo.videoId);

        // Playback starts right after open, with the controls showing the playing state.
        play();
    }

    private void setLoading(boolean isLoading) {
        if (isLoading) {
            loadingSpinner.setVisibility(View.VISIBLE);
            loadingSpinner.startAnimation(mRotateAnimation);
        } else {
            loadingSpinner.setVisibility(View.GONE);
            loadingSpinner.clearAnimation();
        }
    }

    private String prepareContentServer(String uri) {

        // Any server left from the previous video is released, so each video gets its own server.
        if (mServer != null) {
            mServer.release();
            mServer = null;
        }

        if (uri.contains(ENCRPYTED_VIDEO_EXTENSION)) {

            // Always true here after the release above, so a new server is started for every
            // encrypted video.
            if (mServer == null) {
                mServer = new LocalHttpContentServer();
                mServer.start();
            }

            // If getUrl fails, the stack trace is printed and the original URI is returned
            // unchanged.
            try {
                uri = mServer.getUrl(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return uri;
    }

    @Override
    public void setSubtitle(TimedTextObject subtitle) {
        this.subtitle = subtitle;
        // The caption button is enabled only when subtitles were found for this entry.
        videoPlayerControlsView.setCaptionButtonEnabled(subtitle != null);
    }

    private void resumeClosedCaptioning() {
        
        // Any running timer is cancelled first, so only one task ever updates the captions.
        cancelClosedCaptionTask();

        if (subtitle != null) {
            closedCaptionTimer = new Timer();
            closedCaptionTimerTask = new ClosedCaptionTimerTask(videoPlayerControlsView, mediaPlayer, subtitle);
            // First run after 10 ms and then every 100 ms on the Timer's own thread; the task
            // reads the player position to choose the caption.
            closedCaptionTimer.schedule(closedCaptionTimerTask, 10, 100);
        }
    }
    
    private void cancelClosedCaptionTask() {
    	if (closedCaptionTimerTask != null) {
            closedCaptionTimerTask.cancel();
            closedCaptionTimerTask = null;
        }
    	if (closedCaptionTimer != null) {
            closedCaptionTimer.cancel();
            closedCaptionTimer = null;
        }
        // Clears any caption still on screen, so none stays shown after the task stops.
        videoPlayerControlsView.setCaption("");
    }
    
    /**
     * Each feature-hit helper sends its control's name with the shared "VideoPlayer" context tag.
     */
    private void logHitNextButton() {
        AnalyticsEventLogger.logFeatureHit("NextButton", LOG_EVENT_CONTEXT_TAG);
    }

    private void logHitPreviousButton() {
        AnalyticsEventLogger.logFeatureHit("PreviousButton", LOG_EVENT_CONTEXT_TAG);
    }
    
    private void logHitPauseButton() {
        AnalyticsEventLogger.logFeatureHit("PauseButton", LOG_EVENT_CONTEXT_TAG);
    }

    private void logHitBabyModeButton() {
        AnalyticsEventLogger.logFeatureHit("BabyModeToggle", LOG_EVENT_CONTEXT_TAG);
    }
    
    private void logHitRepeatModeButton() {
        AnalyticsEventLogger.logFeatureHit("RepeatToggle", LOG_EVENT_CONTEXT_TAG);
    }

    private void logHitClosedCaptionButton() {
        AnalyticsEventLogger.logFeatureHit("ClosedCaptionToggle", LOG_EVENT_CONTEXT_TAG);
    }

    public void registerAudienceEnd(){
        int progress = getVideoProgress();
        // The current percent from getVideoProgress is passed for both progress arguments.
        AnalyticsEventLogger.registerAudienceEnd(videoInfo, progress, progress);
    }

    public void registerAudienceStart(){
        AnalyticsEventLogger.registerAudienceStart();
    }

    private void scaleBackButtonByScreenSize() {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Scales from the 720-pixel design: on a 1080-pixel screen, 55 * 1080 / 720 gives 82, and
        // the width keeps the 55:55 ratio, so it is also 82.
        int backButtonHeight = (BACK_BUTTON_HEIGHT * displaymetrics.heightPixels) / SCREEN_HEIGHT_DEFAULT;

        int backButtonWidth = (backButtonHeight * BACK_BUTTON_WIDTH) / BACK_BUTTON_HEIGHT;

        // Integer division happens before doubling: at 1080 pixels, 12 * 1080 / 720 = 18, so the
        // top margin is 36, and 25 * 1080 / 720 = 37, so the left margin is 74.
        int backButtonMargin = ((BACK_BUTTON_MARGIN * displaymetrics.heightPixels) / SCREEN_HEIGHT_DEFAULT) * 2;

        int backButtonLeftmargin = ((BACK_BUTTON_LEFT_MARGIN * displaymetrics.heightPixels) / SCREEN_HEIGHT_DEFAULT) * 2;

        // The button is laid out at twice the scaled size, 164 by 164 pixels on a 1080-pixel
        // screen.
        RelativeLayout.LayoutParams backButtonLayoutParams = new RelativeLayout.LayoutParams(backButtonWidth * 2, backButtonHeight * 2);

        backButtonLayoutParams.setMargins(backButtonLeftmargin, backButtonMargin, 0, 0);
        backButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The button sits against the parent's left edge, centred vertically; the top margin then
        // moves it down from that centre.
        backButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        ImageButton ivBack = (ImageButton) findViewById(R.id.video_player_back_button);

        ivBack.setLayoutParams(backButtonLayoutParams);
    }
}
