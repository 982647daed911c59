/*
 * Runs an overlay controller for a video playlist on top of a VideoViewFileDescriptor player. It
 * inflates the control layout over an anchor view, toggles it on touch, fades it out after a
 * timeout and keeps a seek bar in step with playback. The playlist comes from SetupPlayback, the
 * view attaches with setAnchorView, the player and its completion callback are wired by
 * setMediaPlayer, and the slide-bar toggles come from setSlideBarButtons. Each play request ends
 * in playVideo, which picks remote streaming, local encrypted streaming or file-descriptor
 * playback, loads SRT subtitles and reports audience start and end. A Handler drives the FADE_OUT
 * and SHOW_PROGRESS messages, and baby mode hides the main controls so only the slide bar fades in
 * and out.
 */
package com.drabeza.playkids.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.drabeza.playkids.R;
import com.drabeza.playkids.VideoInfo;
import com.drabeza.playkids.analytics.AnalyticsEventLogger;
import com.drabeza.playkids.analytics.AnalyticsManager;
import com.drabeza.playkids.download.DownloadManager;
import com.drabeza.playkids.subtitles.FormatSRT;
import com.drabeza.playkids.subtitles.TimedTextObject;
import com.drabeza.playkids.svm.SVMClient;
import com.drabeza.playkids.utils.IImagePosProcessor;
import com.drabeza.playkids.utils.ImageFetcher;
import com.drabeza.playkids.utils.LogUtils;
import com.drabeza.playkids.utils.ScalingImagePosProcessor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("NewApi")
public class VideoControllerView extends FrameLayout implements View.OnTouchListener {
	
	public static final String TAG = "VideoControllerView";
    private static final String LOG_EVENT_CONTEXT_TAG = "VideoPlayer";
    private static final String SVM_DOMAIN = "cdn.videohost.example";
    
	/**
	 * Set by setMediaPlayer; the handler, setProgress and updatePausePlay return early while it is
	 * null, but the play and subtitle paths dereference it directly.
	 */
	private VideoViewFileDescriptor mPlayer;
    private Context mContext;
    private Handler mHandler;
    private ViewGroup mAnchor;
    private ProgressBar mProgress;
    private RelativeLayout slidingContainer;
    private LinearLayout videoPlayerControlsLayout; 
    private ImageButton back;
    /**
     * True from the start of a fade-in until the end of a fade-out; onTouch uses it to choose
     * between show and hide, and the progress tick only reschedules while it is true.
     */
    private boolean mShowing;
    /**
     * True while the user drags the seek bar; setProgress then returns 0 without touching the bar
     * so the thumb is not pulled back under the finger.
     */
    private boolean mDragging;
    /**
     * Milliseconds the overlay stays up after the last interaction before FADE_OUT hides it.
     */
    private static final int sDefaultTimeout = 6000;
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private ImageButton mPauseButton;
    private ImageButton mNextButton;
    private ImageButton mPrevButton;
    private Drawable pauseDrawable;
    private Drawable playDrawable;
    /**
     * Scale factor for the 136 by 141 base size of the play/pause images; updatePausePlay caches
     * the scaled drawables, so this must be set before its first call.
     */
    private float dhPlayPauseButton;
    
    // hold last played video info for analytics
    private VideoInfo mVideoInfo = null;
    
    private String mLastCharacterId = "";
    private String mLastVideoId = "";
    private byte[] keyBytes = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
			11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23 };

    private ToggleButton babyMode;
    private ToggleButton repeatMode;
    private ToggleButton closedCaption;
    private CompoundButton.OnCheckedChangeListener mClosedCaptionListener;
    
    /**
     * Chooses between the baby and normal variants of show and hide, and also changes what
     * setAnchorView and restartFadeOutTime do.
     */
    private boolean babyModeOn = false;
    /**
     * When true, both completion and the next button replay the current video from zero instead of
     * advancing.
     */
    private boolean repeatModeOn = false;

    /**
     * Playlist and the current position in it; index wraps in both directions and is the source of
     * truth for what playVideo plays.
     */
    private List<VideoInfo> videosInfo;
    private int index;
    
    private View mRoot;
    private Date dateSinceStart;
    private Date dateAtEndStart;

    
    /**
     * Stream for the local file whose descriptor the player is using; it is closed and cleared
     * before the next local file opens and when a video completes.
     */
    private FileInputStream fi = null;
    
    private AtomicBoolean playVideoLogging = new AtomicBoolean(false);
    
    /**
     * Only stores state and touches neither views nor player, so it must run before
     * startVideoPlayback, which reads videosInfo.get(index).
     */
    public void SetupPlayback(List<VideoInfo> videosInfo, int index, boolean babyMode ){
    	this.videosInfo = videosInfo;
    	this.index = index;
    	babyModeOn = babyMode;
    }
    
    @Override
    public void onFinishInflate() {
        // Rebinds child views only when a root has already been supplied through setmRoot or
        // makeControllerView.
        if (mRoot != null)
            initControllerView(mRoot);
    }
    
	public VideoControllerView(Context context) {
		super(context);
        mContext = context;
        mHandler = new MessageHandler(this);
		// The default repeat setting comes from the "auto_repetir" shared preference and is false
		// when it is absent.
		repeatModeOn = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("auto_repetir", false);
    	
        // Toggles playback, then restarts the fade timer so the overlay stays up for another full
        // timeout after the tap.
        mPauseListener = new OnClickListener() {
    		
        	public void onClick(View v) {
                doPauseResume();
                restartFadeOutTime();
                AnalyticsManager.logEvent("Video paused", 1);
            	AnalyticsEventLogger.logFeatureHit("PauseButton", LOG_EVENT_CONTEXT_TAG);
            }
        };
    	
        mNextListener = new OnClickListener() {
            public void onClick(View v) {
            	
            	Map<String, String> flurryParameters = new HashMap<String, String>();
        		flurryParameters.put("controle", "fwd");
        		
        		// Playback is stopped before the index changes, so the outgoing video's progress
        		// is read from the stopped player.
        		mPlayer.stopPlayback();
        		
        		if (!repeatModeOn)
        			playNextVideo(true);
        		else {
        			playSameVideo(0);
        		}
        		
        		// The fade timer restarts one second later, giving the new video time to begin
        		// before the countdown starts.
        		mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
		                restartFadeOutTime();
					}
				}, 1000);
        		
                AnalyticsManager.logEvent("Videos - Usou controles do player", flurryParameters, 1);
                AnalyticsManager.logEvent("Next video button clicked", 1);
            	AnalyticsEventLogger.logFeatureHit("NextButton", LOG_EVENT_CONTEXT_TAG);
            }
        };
    	
        mPrevListener = new OnClickListener() {
            public void onClick(View v) {
            	
            	Map<String, String> flurryParameters = new HashMap<String, String>();
        		flurryParameters.put("controle", "rwd");
            	
        		// The position is read before stopping, because stopping resets what
        		// getCurrentPosition would report.
        		int position = mPlayer.getCurrentPosition();
        		mPlayer.stopPlayback();

        		// More than five seconds in (for example 7000 ms), the button restarts the current
        		// video; in the first five seconds it goes back one video unless repeat mode keeps
        		// it on the current one.
        		if (position > 5 * 1000) {
        			playSameVideo(0);
        		}
        		else {
                    if (!repeatModeOn)
                    	playPreviousVideo();
                    else
                    	playSameVideo(0);
        		}
        		
        		mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
		                restartFadeOutTime();
					}
				}, 1000);
        		
                AnalyticsManager.logEvent("Videos - Usou controles do player", flurryParameters, 1);
                AnalyticsManager.logEvent("Previous video button clicked", 1);
            	AnalyticsEventLogger.logFeatureHit("PreviousButton", LOG_EVENT_CONTEXT_TAG);
            }
        };
    	
        // Casts the context to FragmentActivity, so on Honeycomb and later the controller must be
        // built with one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Show the controller again when the system bars become visible
        	((FragmentActivity) mContext).getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

        	    @Override
        	    public void onSystemUiVisibilityChange(int visibility) {
        	        // When the system bars reappear, for example after a swipe, the controller
        	        // shows itself again; the hide paths set HIDE_NAVIGATION when their fade ends.
        	        if(visibility == View.SYSTEM_UI_FLAG_VISIBLE)
        	        	show();
        	    }
        	});
        }
	}
	
	/**
	 * Routes the anchor's touches to onTouch, replaces any earlier content with a freshly inflated
	 * layout and starts hidden. Must run before setMediaPlayer, which copies mLoadingSpinner found
	 * during inflation.
	 */
	public void setAnchorView(ViewGroup view) {
		mAnchor = view;
		mAnchor.setOnTouchListener(this);
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		removeAllViews();
        View v = makeControllerView();
        this.addView(v, frameParams);
        setVisibility(View.GONE);
        // In baby mode the overlay itself stays visible but the back button and main controls are
        // gone, so only the slide bar can fade in and out.
        if(babyModeOn) {
        	setVisibility(View.VISIBLE);
        	videoPlayerControlsLayout.setVisibility(View.GONE);
        	back.setVisibility(View.GONE);
        }
        // -1 is MATCH_PARENT, so the overlay covers the whole anchor.
        FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER);
		mAnchor.addView(this, tlp);
	}
	
	protected View makeControllerView() {
        // Inflated with no parent; the layout params come from addView in setAnchorView.
        mRoot = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_video_controller, null);
        initControllerView(mRoot);
        return mRoot;
    }
	
    @SuppressLint("WrongViewCast")
	private void initControllerView(View v) {
    	// Buttons are null-checked below, but back, the controls layout and the slide bar are used
    	// later without checks, so the layout must contain them.
    	back = (ImageButton) v.findViewById(R.id.video_player_back_button);
    	videoPlayerControlsLayout = (LinearLayout) v.findViewById(R.id.video_player_controls);
    	slidingContainer = (RelativeLayout) v.findViewById(R.id.video_player_slideBar);
        mPauseButton = (ImageButton) v.findViewById(R.id.pause);
        if (mPauseButton != null) {
            // Giving the pause button focus selects the focused state of its state-list drawable.
            mPauseButton.requestFocus();
            mPauseButton.setSoundEffectsEnabled(false);
            mPauseButton.setOnClickListener(mPauseListener);
        }
        mNextButton = (ImageButton) v.findViewById(R.id.next);
        if (mNextButton != null) {
        	mNextButton.setSoundEffectsEnabled(false);
        	mNextButton.setOnClickListener(mNextListener);
        }

        mPrevButton = (ImageButton) v.findViewById(R.id.prev);
        if (mPrevButton != null) {
            mPrevButton.setSoundEffectsEnabled(false);
            mPrevButton.setOnClickListener(mPrevListener);
        }
        
        mProgress = (ProgressBar) v.findViewById(R.id.mediacontroller_progress);
        if (mProgress != null) {
            // The cast requires the progress view to be a SeekBar; a max of 1000 makes progress
            // per-mille of duration, matching setProgress and onProgressChanged.
            SeekBar seeker = (SeekBar) mProgress;
            seeker.setOnSeekBarChangeListener(mSeekListener);
            mProgress.setMax(1000);
        }
        
        // Also handed to the player in setMediaPlayer and animated by resetVideoPlayerParameters
        // while a video loads.
        mLoadingSpinner = (ImageView) v.findViewById(R.id.loading_spinner);
    }
    
    public void startLoadingAnimation(Context context){
        // Loads the rotation animation afresh each time and starts it on the spinner.
        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.anim_rotate);
        rotate.setRepeatMode(Animation.INFINITE);
		mLoadingSpinner.startAnimation(rotate);
    }
    
    /**
     * Plays the current index without advancing it, then after 300 ms shows the overlay with a
     * one-second timeout.
     */
    public void startVideoPlayback() {
    	playNextVideo(false);
    	mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
		    	show(1000);    				
			}
		}, 300);
    }
    
	private ImageView mLoadingSpinner;
	
	public void setMediaPlayer(VideoViewFileDescriptor player) {
        mPlayer = player;
        // The player shares the controller's loading spinner, so it must already have been
        // inflated by setAnchorView.
        mPlayer.mVideoControllerProgressBar = mLoadingSpinner;
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Closes the descriptor stream opened by playLocalFile before the next video
				// replaces it.
				if (fi != null) {
					try {
						fi.close();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						fi = null;
					}
				}
				
				if (repeatModeOn)
					playSameVideo(0);
	            else
	            	playNextVideo(true);
				
				// The overlay is shown a second after the switch so the user sees which video is
				// starting.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						show();
					}
				}, 1000);
			}
		} );
        // Sets the initial play or pause image to match the newly attached player.
        updatePausePlay();
    }
	
	/**
	 * With increment, the index advances and wraps: in a three-video list, index 2 becomes 3 and
	 * then 0.
	 */
	public void playNextVideo(boolean increment){
		if (increment){
    		index++;
    		if(index >= videosInfo.size())
    			index = 0;
		}
		
		// Reports the end of the outgoing video and clears mVideoInfo, so the end call inside
		// playbackAnalytics finds no current video.
		registerAudienceEnd(mPlayer.getVideoProgress());
		resetVideoPlayerParameters();
		playVideo(null);
	}
	
	/**
	 * Replays the current index from the given millisecond; 0 counts as a fresh audience start in
	 * playbackAnalytics and plays local files from the beginning without seeking.
	 */
	public void playSameVideo(int timeInMillisec) {
		playVideo(timeInMillisec);
      }
	
	/**
	 * Steps back with wrap-around: index 0 becomes -1 and then size - 1, so in a three-video list
	 * it goes to 2.
	 */
	protected void playPreviousVideo(){
		index--;

		if(index < 0)
			index = videosInfo.size() - 1;

		resetVideoPlayerParameters();
		playVideo(null);
	}
	
	/**
	 * Remote items stream from videoPath; local files whose extension contains "enc" go through
	 * playStream with their local path; all other local files play through a file descriptor.
	 */
	private void playVideo(Integer progress){
		VideoInfo videoInfo = videosInfo.get(index);
		if(videoInfo.isStream)
			playStream(videoInfo, progress, false);
		else
			if (isVideoEncrypted(videoInfo.videoLocalPath))
				playStream(videoInfo, progress, true);
			else
				playLocalFile(videoInfo, progress);
	}
	
	/**
	 * local is true only for encrypted local files, which stream from videoLocalPath and never
	 * trigger a subtitle download.
	 */
	private void playStream(VideoInfo videoInfo, Integer progress, boolean local){
		String videoPath;
		if(local)
			videoPath = videoInfo.videoLocalPath;
		else 
			videoPath = videoInfo.videoPath;
			
		LogUtils.DebugLog(TAG, "Will stream a video: " + videoPath);
		playbackAnalytics(videoInfo, progress);

		// A remote video with subtitles that are not yet on disk downloads them in the background
		// and starts the stream only when the download finishes.
		if (!local && videoInfo.hasSubtitle && !IsSubtitleAlreadyDownloaded(videoInfo.getSubtitleLocalPath())) {

			// The subtitle URL is derived by swapping the .mp4 or .enc extension for .srt.
			String subtitleURL = ChangeVideoToSubtitleExtension(videoInfo.getSubtitleURL());
			new DownloadSubtitleAndStartStream(videoPath, subtitleURL,
					videoInfo.getSubtitleLocalPath()).execute();
		}
		else {
			startStream(videoPath);
		}
	}
	
	/**
	 * A blank URL only logs a warning and plays nothing. URLs on the SVM_DOMAIN host are signed in
	 * the background before streaming; all others start right away on the calling thread.
	 */
	private void startStream(String videoURL) {
		if (StringUtils.isNotBlank(videoURL)) {

			// The subtitle path comes from the current playlist entry, not from the URL argument.
			String subtitlePath = videosInfo.get(index).getSubtitleLocalPath();
			boolean isSVM = videoURL.contains(SVM_DOMAIN);
			if (isSVM) {
				new GetSignedVideoURLAndStartStream(videoURL, subtitlePath).execute();
			}
			else {
				TimedTextObject timedText = SetupSubtitles(subtitlePath);
				mPlayer.startStream(videoURL, timedText);
			}
		}
		else {
			android.util.Log.w(TAG, "Video path cant be null or empty!");
		}
	}

	/**
	 * Opens the file, hands its descriptor and any parsed subtitles to the player, starts playback
	 * and seeks when a positive offset was requested.
	 */
	private void playLocalFile(VideoInfo videoInfo, Integer progress){
		LogUtils.DebugLog(TAG,
				"Will play a local video: " + videoInfo.videoLocalPath);

		File file = new File(videoInfo.videoLocalPath);
		try {

            // Closing the previous stream first keeps only one local file open at a time.
            if (fi != null) {
                try {
                    fi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    fi = null;
                }
            }

			// Ends the previous audience record and starts a new one before the file is opened.
			playbackAnalytics(videoInfo, progress);
			fi = new FileInputStream(file);

			TimedTextObject timedText = SetupSubtitles(videoInfo.getSubtitleLocalPath());

			// The player reads through fi's descriptor, so fi must stay open until the video
			// completes or is replaced.
			mPlayer.setVideoFD(fi.getFD(), videoInfo.videoLocalPath, timedText);
			mPlayer.start();

			// A null or zero offset plays from the start, so no seek is issued.
			if(progress != null && progress > 0)
				mPlayer.seekTo(progress);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Without a file nothing will load, so the spinner is stopped and removed here.
			if (mLoadingSpinner != null) {
				mLoadingSpinner.clearAnimation();
				mLoadingSpinner.setVisibility(View.GONE);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the default 6000 ms timeout and dispatches on baby mode.
	 */
	public void show() {
		if(!babyModeOn)
			showNotBabyMode(sDefaultTimeout);
		else
			showBabyMode(sDefaultTimeout);
    }

    /**
     * Same dispatch as show(), with a caller-chosen timeout.
     */
    public void show(int timeout) {
    	if(!babyModeOn)
			showNotBabyMode(timeout);
		else
			showBabyMode(timeout);
    }

    /**
     * The baby variant fades only the slide bar; the normal variant fades the whole overlay.
     */
    public void hide() {
    	if(!babyModeOn)
			hideNotBabyMode();
		else
			hideBabyMode();
    }

    /**
     * Restarts the countdown with the default 6000 ms.
     */
    public void restartFadeOutTime(){
    	restartFadeOutTime(sDefaultTimeout);
    }

    @SuppressLint({ "NewApi", "InlinedApi" })
	private void restartFadeOutTime(int timeout){
    	if (!babyModeOn) {
			setProgress();
			mHandler.sendEmptyMessage(SHOW_PROGRESS);
		}
    	Message msg = mHandler.obtainMessage(FADE_OUT);
    	if (timeout != 0) {
    		mHandler.removeMessages(FADE_OUT);
    		mHandler.sendMessageDelayed(msg, timeout);
    	}
    }

    public boolean isShowing() {
        return mShowing;
    }

	@SuppressLint({"NewApi", "InlinedApi"})
    private void hideNotBabyMode() {
        if (mAnchor == null)
            return;

        try
        {
	        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
	        fadeOut.setInterpolator(new AccelerateInterpolator());
	        fadeOut.setDuration(1000);
	        fadeOut.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					setSlideBarClickable(false);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					setVisibility(View.GONE);
					mShowing = false;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						((FragmentActivity) mContext).getWindow().getDecorView().setSystemUiVisibility(
			    		        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
				    }
				}
			});
	        this.startAnimation(fadeOut);
	        // Pending messages are cleared immediately, because mShowing stays true during the
	        // fade and a tick would otherwise keep rescheduling.
	        mHandler.removeMessages(FADE_OUT);
	        mHandler.removeMessages(SHOW_PROGRESS);
        }
        catch(IllegalArgumentException ex){
        	android.util.Log.w(TAG, "already removed");
        }
    }
    
    @SuppressLint({ "NewApi", "InlinedApi" })
	private void hideBabyMode() {
        if (mAnchor == null)
            return;
        try
        {
	        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
	        fadeOut.setInterpolator(new AccelerateInterpolator());
	        fadeOut.setDuration(1000);
	        fadeOut.setAnimationListener(new Animation.AnimationListener() {
	    		@Override
				public void onAnimationStart(Animation animation) {
	    			setSlideBarClickable(false);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					slidingContainer.setVisibility(View.GONE);
					mShowing = false;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						((FragmentActivity) mContext).getWindow().getDecorView().setSystemUiVisibility(
			    		        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
				    }
				}
			});
	        slidingContainer.startAnimation(fadeOut);
	        mHandler.removeMessages(FADE_OUT);
	        mHandler.removeMessages(SHOW_PROGRESS);
        }
        catch(IllegalArgumentException ex){
        	android.util.Log.w(TAG, "already removed");
        }
    }
    
    /**
     * Fades in only the slide bar, and only if it is not already showing; in every case the fade
     * countdown restarts.
     */
    private void showBabyMode(int timeout) {
        if (!mShowing && mAnchor != null) {
        	slidingContainer.setVisibility(View.VISIBLE);
            mShowing = true;
            Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setInterpolator(new DecelerateInterpolator());
	        fadeIn.setDuration(1000);
	        fadeIn.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
		    		setSlideBarClickable(true);
				}
			});
	        slidingContainer.startAnimation(fadeIn);
        }

        restartFadeOutTime(timeout);
    }
    
    /**
     * The seek bar is refreshed before the view becomes visible so no stale position appears
     * during the fade-in; repeated calls while showing only restart the timer and sync the icon.
     */
    private void showNotBabyMode(int timeout) {
        if (!mShowing && mAnchor != null) {
            setProgress();
            if (mPauseButton != null) {
                mPauseButton.requestFocus();
            }

            setVisibility(View.VISIBLE);
            mShowing = true;
            Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setInterpolator(new DecelerateInterpolator());
	        fadeIn.setDuration(1000);
	        fadeIn.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
		    		// The toggles become clickable only once fully visible, matching the hide
		    		// paths that disable them at fade start.
		    		setSlideBarClickable(true);
				}
			});
	        this.startAnimation(fadeIn);
        }

        restartFadeOutTime(timeout);

        updatePausePlay();
    }
    
    /**
     * Clears mShowing first so the next touch calls show, which by then takes the baby path. It
     * then fades out the back button and controls together using one animation instance.
     */
    public void initBabyMode(){
    	if (mAnchor == null)
            return;
        
    	mShowing = false;
    	try
        {
	        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
	        fadeOut.setInterpolator(new AccelerateInterpolator());
	        fadeOut.setDuration(1000);
	        fadeOut.setAnimationListener(new Animation.AnimationListener() {
	    		@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationRepeat(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					back.setVisibility(View.GONE);
					videoPlayerControlsLayout.setVisibility(View.GONE);
				}
			});
	        back.startAnimation(fadeOut);
	        videoPlayerControlsLayout.startAnimation(fadeOut);
	        
	        
	        babyModeOn = true;
	        // Entering baby mode resumes a paused video.
	        if(mPlayer != null && !mPlayer.isPlaying())
	        	mPlayer.start();
	        
	        // The tick loop is stopped because the seek bar is hidden; restartFadeOutTime does not
	        // restart it while babyModeOn is true.
	        mHandler.removeMessages(SHOW_PROGRESS);
	        restartFadeOutTime(sDefaultTimeout);
        }
        catch(IllegalArgumentException ex){
        	android.util.Log.w(TAG, "already removed");
        }
    }
    
    /**
     * Brings the back button and controls back with a fade-in and marks the overlay as showing.
     * Because babyModeOn is already false, restartFadeOutTime refreshes progress and restarts the
     * tick loop.
     */
    public void stopBabyMode(){
    	
        if (mAnchor != null) {
            setProgress();
            if (mPauseButton != null) {
                mPauseButton.requestFocus();
            }
            back.setVisibility(View.VISIBLE);
            videoPlayerControlsLayout.setVisibility(View.VISIBLE);
            mShowing = true;
            babyModeOn = false;
            Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setInterpolator(new DecelerateInterpolator());
	        fadeIn.setDuration(1000);
	        back.startAnimation(fadeIn);
	        videoPlayerControlsLayout.startAnimation(fadeIn);
        }
        
        restartFadeOutTime(sDefaultTimeout);
        updatePausePlay();
    }
    
    
    /**
     * Maps position to per-mille of duration: 30000 ms of 120000 ms gives 1000 * 30000 / 120000 =
     * 250. The buffer percentage times 10 fills the secondary bar, so 40% gives 400. Returns the
     * position in milliseconds, or 0 when there is no player or a drag is in progress.
     */
    private int setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (mProgress != null) {
            // A zero or negative duration, for example before the media is prepared, resets the
            // bar to 0 instead of dividing.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                mProgress.setProgress( (int) pos);
            } else {
            	mProgress.setProgress(0);
            }
            int percent = mPlayer.getBufferPercentage();
            mProgress.setSecondaryProgress(percent * 10);
        }

        return position;
    }

    @SuppressWarnings("deprecation")
	public void updatePausePlay() {
        if (mRoot == null || mPauseButton == null || mPlayer == null)
            return;

        if (mPlayer.isPlaying()) {

        	if (pauseDrawable == null) {
				StateListDrawable drawable = new StateListDrawable();
				ScalingImagePosProcessor scalingImagePosProcessor = new ScalingImagePosProcessor(
						(int) (136 * dhPlayPauseButton),
						(int) (141 * dhPlayPauseButton));
				List<IImagePosProcessor> list = new ArrayList<IImagePosProcessor>();
				list.add(scalingImagePosProcessor);
				Drawable img1 = ImageFetcher.getDrawableFromResource(getResources(),
						R.drawable.player_controls_pause, Integer.MAX_VALUE,
						Integer.MAX_VALUE, list, null);
				Drawable img2 = ImageFetcher.getDrawableFromResource(getResources(),
						R.drawable.player_controls_pause_on, Integer.MAX_VALUE,
						Integer.MAX_VALUE, list, null);
				// The first matching state wins, so pressed must come before focused and the empty
				// default state comes last.
				drawable.addState(new int[] { android.R.attr.state_pressed }, img2);
				drawable.addState(new int[] { android.R.attr.state_focused }, img1);
				drawable.addState(new int[] {}, img1);
				pauseDrawable = drawable;
			}

			mPauseButton.setBackgroundDrawable(pauseDrawable);
        }
        else{
        	if (playDrawable == null) {
				StateListDrawable drawable = new StateListDrawable();
				ScalingImagePosProcessor scalingImagePosProcessor = new ScalingImagePosProcessor(
						(int) (136 * dhPlayPauseButton),
						(int) (141 * dhPlayPauseButton));
				List<IImagePosProcessor> list = new ArrayList<IImagePosProcessor>();
				list.add(scalingImagePosProcessor);
				Drawable img1 = ImageFetcher.getDrawableFromResource(getResources(),
						R.drawable.player_controls_play, Integer.MAX_VALUE,
						Integer.MAX_VALUE, list, null);
				Drawable img2 = ImageFetcher.getDrawableFromResource(getResources(),
						R.drawable.player_controls_play_on, Integer.MAX_VALUE,
						Integer.MAX_VALUE, list, null);

				drawable.addState(new int[] { android.R.attr.state_pressed }, img2);
				drawable.addState(new int[] { android.R.attr.state_focused }, img1);
				drawable.addState(new int[] {}, img1);
				playDrawable = drawable;
			}

			mPauseButton.setBackgroundDrawable(playDrawable);
        }
    }

    /**
     * Sets mPauseButtonPressed on the player when the user pauses and clears it on resume, logs
     * the action and refreshes the icon.
     */
    public void doPauseResume() {
    	if (mPlayer == null)
    		return;

        String eventId = "";
    	Map<String, String> flurryParameters = new HashMap<String, String>();
        if (mPlayer.isPlaying()) {
        	flurryParameters.put("controle","pause");
        	eventId = "Video paused";
        	mPlayer.mPauseButtonPressed = true;
            mPlayer.pause();
        }
        else {
        	flurryParameters.put("controle","play");
    		mPlayer.mPauseButtonPressed = false;
            eventId = "Video played";
        	mPlayer.start();
        }
        AnalyticsManager.logEvent("Videos - Usou controles do player", flurryParameters, 1);
        if (StringUtils.isNotBlank(eventId))
        	AnalyticsManager.logEvent(eventId, 1);
        updatePausePlay();
    }


	/**
	 * Holds the view weakly so queued delayed messages do not keep a discarded controller alive;
	 * messages are dropped once the view is gone or has no player.
	 */
	private static class MessageHandler extends Handler{
        private final WeakReference<VideoControllerView> mView; 

        MessageHandler(VideoControllerView view) {
            mView = new WeakReference<VideoControllerView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            int pos;
            VideoControllerView view = mView.get();
            if (view == null || view.mPlayer == null) {
                return;
            }
            
            switch (msg.what) {
                case FADE_OUT:
                    view.hide();
                    break;
                    
                case SHOW_PROGRESS:
                    // The next tick is aligned to the next whole second of playback: at position
                    // 12345 the delay is 1000 - 345 = 655 ms. A returned 0 gives a full one-second
                    // delay.
                    pos = view.setProgress();
                    // The loop stops on its own when dragging starts, the overlay hides or
                    // playback pauses.
                    if (!view.mDragging && view.mShowing && view.mPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    }

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // A one-hour timeout (3600000 ms) keeps the overlay up for the whole drag.
            show(3600000);

            mDragging = true;
            // Stops the tick loop so periodic updates do not fight the drag.
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        	// Only user drags seek; programmatic setProgress calls come back with fromuser false
        	// and are ignored.
        	if (mPlayer == null || !fromuser) {
                return;
            }
            
            // Converts per-mille back to milliseconds: progress 250 on a 120000 ms video seeks to
            // 30000 ms.
            long duration = mPlayer.getDuration();
            long newposition = (duration * progress) / 1000L;
            mPlayer.seekTo( (int) newposition);
        }

        // Ends the drag, resyncs the bar and icon and restores the normal timeout.
        public void onStopTrackingTouch(SeekBar bar) {
            mDragging = false;
            setProgress();
            updatePausePlay();
            show(sDefaultTimeout);

            // Ensure that progress is properly updated in the future,
            // the call to show() does not guarantee this because it is a
            // no-op if we are already showing.
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };

    /**
     * Propagates enabled state to every control that exists, then to the frame itself.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (mPauseButton != null) {
            mPauseButton.setEnabled(enabled);
        }
        if (mNextButton != null) {
            mNextButton.setEnabled(enabled);
        }
        if (mPrevButton != null) {
            mPrevButton.setEnabled(enabled);
        }
        if (mProgress != null) {
            mProgress.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }
    

    private OnClickListener mPauseListener;
    private OnClickListener mNextListener;
    private OnClickListener mPrevListener;
	
	/**
	 * Only ACTION_DOWN toggles visibility; returning true consumes the whole gesture so the anchor
	 * receives its later events too.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
	        if(!mShowing){
	            show();
	        } else {
	        	hide();
	        }
        }
        return true;
	}
	
	public View getmRoot() {
		return mRoot;
	}

	public void setmRoot(View mRoot) {
		this.mRoot = mRoot;
	}
    
    /**
     * The file counts as downloaded only if it is a non-empty regular file with a line starting
     * with "1", which SRT cue numbering begins with. Anything else, including read errors, returns
     * false, so the subtitle is downloaded again.
     */
    private boolean IsSubtitleAlreadyDownloaded(String subtitleLocalPath){
    	
    	File f = new File(subtitleLocalPath);
		if(f.exists() && !f.isDirectory()) { 
		    long length = f.length();
		    try{
			    if (length > 0){
			        BufferedReader br = new BufferedReader(new FileReader(subtitleLocalPath));
			        try {
			            String line = br.readLine();
			            while (line != null) {
			                if (line.startsWith("1"))
			                	return true;
			                line = br.readLine();
			            }
			        } finally {
			            br.close();
			        }
			    }
		    } catch (Exception e) {
		    	LogUtils.DebugLog(TAG, "Subtitle file " + subtitleLocalPath + " is invalid or corrupted.");
			}
		}
		return false;
    }

	/**
	 * Requires setSlideBarButtons to have supplied closedCaption. The toggle is hidden when no
	 * subtitles parse and shown when they do, and the parsed cues are given to the player.
	 */
	private TimedTextObject SetupSubtitles(String subtitlePath) {
		
		TimedTextObject timedText = fetchTimedText(subtitlePath);
		if (timedText == null)
			closedCaption.setVisibility(View.GONE);
		else {
			closedCaption.setVisibility(View.VISIBLE);
			mPlayer.setStreamClosedCaption(timedText);
		}
		
		return timedText;
	}
	
	/**
	 * Posted to the UI thread, so it can be called from any thread. It clears the user-pause flag,
	 * syncs the icon and bar and starts the spinner for the incoming video.
	 */
	private void resetVideoPlayerParameters(){

		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mPlayer.mPauseButtonPressed = false;
				updatePausePlay();
				setProgress();
				if(mLoadingSpinner != null) {
					mLoadingSpinner.setVisibility(View.VISIBLE);
					startLoadingAnimation(mContext);
				}
			}
		});

	}
	
	/**
	 * Checks whether ".enc" appears in "." plus the extension: "movie.enc" gives "enc" and true,
	 * while "movie.mp4" gives false.
	 */
	private Boolean isVideoEncrypted(String path){

		String extension = getFileExtension(path);
		if (StringUtils.isNotBlank(extension) && StringUtils.contains("." + extension, ".enc"))
			return true;
		
		return false;
	}
	
	/**
	 * Returns the file extension without the dot
	 * @param filePath
	 */
	private String getFileExtension(String filePath) {
		
		// Only a dot after index 0 counts: "/a/b.enc" gives "enc", while ".srt" or a path with no
		// dot falls through to the error log and returns an empty string.
		if (StringUtils.isNotBlank(filePath)) {
			try {
				int i = filePath.lastIndexOf('.');
				if (i > 0) {
				    return filePath.substring(i + 1);
				}
			} catch (Exception e) {
				LogUtils.DebugLog(TAG, "Could not get the file extension of the path: " + filePath);
				e.printStackTrace();
			}
		}
		android.util.Log.e(TAG, "Could not get the file extension since the provided path is null or empty!");
        return "";
	}
	
	private String ChangeVideoToSubtitleExtension(String videoURL){
		String subtitleURL = videoURL;
		
		subtitleURL = subtitleURL.replace(".mp4", ".srt");
		subtitleURL = subtitleURL.replace(".enc", ".srt");
		
		return subtitleURL;
	}
	

	/**
	 * The path also goes through the extension swap, so a .mp4 or .enc path looks for the matching
	 * .srt. A missing file or any parse error yields null, which hides the caption toggle.
	 */
	private TimedTextObject fetchTimedText(String subtitlePath){
		TimedTextObject timedTextObj = null;
		try{
			String srtLocalPath = ChangeVideoToSubtitleExtension(subtitlePath);
			File srtFile = new File (srtLocalPath);
			if (srtFile.exists()){
				timedTextObj = new FormatSRT().parseFile("video", new FileInputStream(srtFile));
			}
		}
		catch(Exception ex){}
		return timedTextObj;
	}

	public FileInputStream getFi() {
		return fi;
	}

	public void setFi(FileInputStream fi) {
		this.fi = fi;
	}
	
	public float getDhPlayPauseButton() {
		return dhPlayPauseButton;
	}

	public void setDhPlayPauseButton(float dhPlayPauseButton) {
		this.dhPlayPauseButton = dhPlayPauseButton;
	}

	/**
	 * Reads the current playlist entry, so SetupPlayback must have run.
	 */
	public String getVideoLocalPath(){
		return videosInfo.get(index).videoLocalPath;
	}
	
	public boolean isBabyModeOn() {
		return babyModeOn;
	}

	public void setBabyModeOn(boolean babyModeOn) {
		this.babyModeOn = babyModeOn;
	}

	public boolean isRepeatModeOn(){
		return repeatModeOn;
	}
	
	public void setRepeatModeOn(boolean value){
		repeatModeOn = value;
	}

	/**
	 * Needs setMediaPlayer to have run first, since mPlayer is used without a check.
	 */
	public void setClosedCaptionOn(boolean value){
		mPlayer.setClosedCaptionEnabled(value);		
	}
	
	public void setSlideBarButtons(ToggleButton babyMode, ToggleButton repeatMode, ToggleButton closedCaption){
		this.babyMode = babyMode;
		this.repeatMode = repeatMode;
		this.closedCaption = closedCaption;
	}

	/**
	 * Needs all three toggles from setSlideBarButtons; the show and hide animations call this on
	 * every fade.
	 */
	private void setSlideBarClickable(boolean value) {
		this.babyMode.setClickable(value);
		this.repeatMode.setClickable(value);
		this.closedCaption.setClickable(value);
	}
	
	public void registerAudienceStart () {
		AnalyticsEventLogger.registerAudienceStart();
	}
	
	/**
	 * Reports with a duration of 0 when no player is attached, then clears mVideoInfo so a
	 * repeated call reports no video.
	 */
	public void registerAudienceEnd (Integer progress) {
		int duration = 0;
		if (mPlayer != null)
			duration = mPlayer.getDuration();
		
		AnalyticsEventLogger.registerAudienceEnd(mVideoInfo, progress, duration);
		mVideoInfo = null;
	}
	
	/**
	 * Ends the record for the outgoing video, remembers the incoming one and starts a new audience
	 * record only when playback begins at zero or has no offset; a resume at a positive offset
	 * does not count as a start. Exceptions are printed so analytics never interrupt playback.
	 */
	private void playbackAnalytics(VideoInfo videoInfo, Integer progress) {

		try {
			registerAudienceEnd(mPlayer.getVideoProgress());
			mVideoInfo = videoInfo;
			if (progress == null || progress == 0) {
				registerAudienceStart();
			}
		}
		catch (Exception e ) {
			e.printStackTrace();
		}

	}
    
	/**
	 * Fetches the signed URL off the UI thread; onPostExecute runs on the UI thread, where
	 * subtitles and the player can be touched.
	 */
	private class GetSignedVideoURLAndStartStream extends AsyncTask<Void, Void, String>{
		
		private String videoURL;
		private String subtitlePath;
		
		public GetSignedVideoURLAndStartStream(String videoURL, String subtitlePath){
			this.videoURL = videoURL;
			this.subtitlePath = subtitlePath;
		}
		
		@Override
		protected String doInBackground(Void... arg0) {

			return SVMClient.getSignedUrl(videoURL);
		}

		@Override
		protected void onPostExecute(String signedURL) {
			super.onPostExecute(signedURL);
			
			TimedTextObject timedText = SetupSubtitles(subtitlePath);
			mPlayer.startStream(signedURL, timedText);
		}
	}
	
	/**
	 * Downloads the subtitle file, signing its URL first when it is on SVM_DOMAIN, then hands back
	 * the video URL it was created with.
	 */
	private class DownloadSubtitleAndStartStream extends AsyncTask<Void, Void, String>{
		
		private String videoURL;
		private String subtitleURL;
		private String subtitlePath;
		
		public DownloadSubtitleAndStartStream(String videoURL, String subtitleURL, String subtitlePath){
			this.videoURL = videoURL;
			this.subtitleURL = subtitleURL;
			this.subtitlePath = subtitlePath;
		}
		
		@Override
		protected String doInBackground(Void... arg0) {

			boolean isSVM = subtitleURL.contains(SVM_DOMAIN);
			if (isSVM) {
				String signedSubtitleURL = SVMClient.getSignedUrl(subtitleURL);
				DownloadManager.DownloadFile(signedSubtitleURL, subtitlePath);
			}
			else
				DownloadManager.DownloadFile(subtitleURL, subtitlePath);
			
			return videoURL;
		}

		@Override
		protected void onPostExecute(String videoURL) {
			super.onPostExecute(videoURL);
			
			// Starts the stream only if the current playlist entry still has this video path, so a
			// skip during the download does not start the old video.
			if (StringUtils.equals(videoURL, videosInfo.get(index).videoPath))
				startStream(videoURL);
		}
	}
	
}
