/*
 * Runs a full-screen video player. onCreate reads the video list, start index and mode flags from
 * the launching intent's extras and hands them to a VideoControllerView, which drives the
 * VideoViewFileDescriptor. It then sizes and skins that controller's buttons, seek bar and sliding
 * options bar using factors taken from the screen size. The playback position is kept per video in
 * a private SharedPreferences file, keyed by the controller's local path: onPause stores it, later
 * resumes replay from it, and exitVideoPlayer zeroes it before finishing. A full wake lock is held
 * from onResume to onPause, and the back key, the back button and the free-time callback all leave
 * through exitVideoPlayer.
 */
package com.drabeza.playkids;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.drabeza.playkids.activities.base.BaseFragmentActivity;
import com.drabeza.playkids.analytics.AnalyticsEventLogger;
import com.drabeza.playkids.enums.Product;
import com.drabeza.playkids.listeners.FreeTimeEndedListener;
import com.drabeza.playkids.utils.IImagePosProcessor;
import com.drabeza.playkids.utils.ImageCache;
import com.drabeza.playkids.utils.ImageFetcher;
import com.drabeza.playkids.utils.ScalingImagePosProcessor;
import com.drabeza.playkids.views.SlidingPanelHorizontalAnimated;
import com.drabeza.playkids.views.VideoControllerView;
import com.drabeza.playkids.views.VideoViewFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoPlayerActivity extends BaseFragmentActivity {
	private static final String IMAGE_CACHE_DIR = "thumbs";
	public static final String UNENCRPYTED_VIDEO_EXTENSION = ".mp4";
	public static final String ENCRPYTED_VIDEO_EXTENSION = ".enc";
	public static final String SUBTITLE_EXTENSION = ".srt";
	public static final String EXTRA_VIDEOS = "com.drabeza.playkids.videos";
	public static final String EXTRA_START_INDEX = "com.drabeza.playkids.startIndex";
	public static final String EXTRA_BABY_MODE = "com.drabeza.playkids.babyMode";
	public static final String EXTRA_AUTO_REPEAT = "com.drabeza.playkids.repeat";
	private static final String LOG_EVENT_CONTEXT_TAG = "VideoPlayer";

	private VideoViewFileDescriptor videoView;
	private VideoControllerView videoControllerView;
	private Handler handler;
	/**
	 * Set only by exitVideoPlayer, so the onPause that follows finish() does not overwrite the
	 * zeroed saved position; onResume clears it again.
	 */
	private boolean backExit = false;
	private ViewGroup videoPlayer;
	private PowerManager.WakeLock wl;
	private SlidingPanelHorizontalAnimated slidingPanelOptions;
	/**
	 * True until the first onResume has run; afterwards onResume resumes the current video from
	 * its saved position instead of starting playback fresh.
	 */
	private boolean firstTime = true;
	/**
	 * Holds the value taken from getVideoProgress at the last onPause; each onPause reports the
	 * previous value before refreshing it, so the first report is 0, and onDestroy reports the
	 * last stored value.
	 */
	private int mProgress;
	/**
	 * Short sound played by exitVideoPlayer; the null check there covers MediaPlayer.create
	 * returning null.
	 */
	private MediaPlayer mpBack;
	protected ImageFetcher imageFetcher;

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics sessions are opened here and closed in onStop, so each visible period of the
		// screen forms one session.
		FlurryAgent.onStartSession(this);
		KiwiPlugin.instance().startSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		KiwiPlugin.instance().stopSession(this);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_video_player);

		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);

		// Código para cache de imagens locais
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this,
				IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.10f);

		mpBack = MediaPlayer.create(this, R.raw.back);

		imageFetcher = new ImageFetcher(this, Integer.MAX_VALUE);
		imageFetcher.setImageFadeIn(false);
		imageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);

		KiwiPlugin.instance().initSDK(this);


		handler = new Handler();

		final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Created but not acquired here; onResume acquires it and onPause releases it, each
		// guarded by isHeld so the calls stay balanced.
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");

		videoView = (VideoViewFileDescriptor) findViewById(R.id.video_view);
		videoPlayer = (ViewGroup) findViewById(R.id.video_player);
        videoView.setClosedCaptionTextView((TextView) findViewById(R.id.closed_caption_text));

		// The launching intent must carry extras, because getExtras is dereferenced straight away;
		// a missing int key reads as 0, so a flag counts as on only when its value is exactly 1.
		final Bundle bundle = getIntent().getExtras();
		final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
		edit.putBoolean("auto_repetir", bundle.getInt(VideoPlayerActivity.EXTRA_AUTO_REPEAT) == 1);
		edit.commit();

		final int startIndex = bundle
				.getInt(VideoPlayerActivity.EXTRA_START_INDEX);
		final boolean babyModeOn = bundle
				.getInt(VideoPlayerActivity.EXTRA_BABY_MODE) == 1 ? true
				: false;

		final String videosInfoJson = bundle
				.getString(VideoPlayerActivity.EXTRA_VIDEOS);
		// The extra is a JSON array of VideoInfo objects; Arrays.asList wraps it in a fixed-size
		// list that is passed to SetupPlayback together with the start index.
		List<VideoInfo> videosInfo = Arrays.asList(new Gson().fromJson(
				videosInfoJson, VideoInfo[].class));




		videoControllerView = new VideoControllerView(this);
		videoControllerView.SetupPlayback(videosInfo, startIndex, babyModeOn);
		videoControllerView.setAnchorView(videoPlayer);

		final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics ();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		// The larger side is always treated as width, so the factors below use landscape
		// orientation even if the display reports portrait, e.g. 1080x1920 becomes width 1920,
		// height 1080.
		int height = display.getHeight();
		int width = display.getWidth();
		if (width < height) {
			int aux = height;
			height = width;
			width = aux;
		}

		if(android.os.Build.VERSION.SDK_INT == 11 || android.os.Build.VERSION.SDK_INT == 12){
			// On API levels 11 and 12 only, 48 dp is removed from the height before scaling; at
			// density 1.5 that is 72 px, so a 1080 height becomes 1008.
			height -= Math.round(48 * outMetrics.density);
		}

		//Defaults to 720p
		final float SCREEN_HEIGHT_DEFAULT = 720;
		final float SCREEN_WIDTH_DEFAULT = 1196;

		// dh scales every base size designed for a 720-high screen; with height 1080, dh = 1.5.
		final float dh = height / SCREEN_HEIGHT_DEFAULT;
		final float dw = width / SCREEN_WIDTH_DEFAULT;

		videoControllerView.setDhPlayPauseButton(dh);

		final ImageButton back = (ImageButton) videoControllerView.getmRoot().findViewById(
				R.id.video_player_back_button);

		final float leftBack = 20f * dh;
		final float topBack = 15f * dh;

		// With dh 1.5 the back button margins are 30 px on the left and round(22.5) = 23 px on
		// top.
		final int leftBackRounded = Math.round(leftBack);
		final int topBackRounded = Math.round(topBack);

		final int BACK_BUTTON_HEIGHT = 56;
		final int BACK_BUTTON_WIDTH = Product.PLAY_KIDS.name().equalsIgnoreCase(
				getResources().getString(R.string.PRODUCT)) ? 56 : 96;

		// Uses the raw metrics height, not the swapped and adjusted height above. With
		// heightPixels 1080 the button is 1080*56/720 = 84 px high, and 84 px wide when the
		// PRODUCT string matches the Product constant, otherwise 84*96/56 = 144 px; the layout
		// then doubles both sides.
		int backButtonHeight = (outMetrics.heightPixels * BACK_BUTTON_HEIGHT) / (int) SCREEN_HEIGHT_DEFAULT;
		int backButtonWidth = (backButtonHeight * BACK_BUTTON_WIDTH) / BACK_BUTTON_HEIGHT;

		final RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(
				backButtonWidth * 2, backButtonHeight * 2);
		backLp.setMargins(leftBackRounded, topBackRounded, 0, 0);
		back.setLayoutParams(backLp);
		back.setSoundEffectsEnabled(false);

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
				exitVideoPlayer();
            }
        });

        // Reaching the end of the free-time timer leaves the player by the same route as the back
        // button, so the saved position is also zeroed in that case.
        FreeTimePlugin.instance().registerFinishedCallBack(new FreeTimeEndedListener() {

            @Override
            public void timerEnded() {
            	exitVideoPlayer();
            }
        });

		Drawable drawableOn;
		Drawable drawableOff;
		ScalingImagePosProcessor scalingImagePosProcessor;
		List<IImagePosProcessor> processors;

		// Base artwork sizes are multiplied by dh, so 208x88 becomes 312x132 at dh 1.5; each group
		// of buttons below builds its own processor list in the same way.
		scalingImagePosProcessor = new ScalingImagePosProcessor((int) (208 * dh), (int) (88 * dh));
		processors = new ArrayList<IImagePosProcessor>();
		processors.add(scalingImagePosProcessor);

		drawableOff = ImageFetcher.getDrawableFromResource(getResources(), R.drawable.button_back, Integer.MAX_VALUE, Integer.MAX_VALUE, processors, imageFetcher.getImageCache());
		drawableOn = ImageFetcher.getDrawableFromResource(getResources(), R.drawable.button_back_on, Integer.MAX_VALUE, Integer.MAX_VALUE, processors, imageFetcher.getImageCache());

		// A StateListDrawable uses the first state set that matches, so the pressed image must
		// come first and the empty set, which matches every state, must come last.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[]{android.R.attr.state_pressed}, drawableOn);
		states.addState(new int[]{android.R.attr.state_focused}, drawableOff);
		states.addState(new int[]{}, drawableOff);

		back.setBackgroundDrawable(states);

		placeSlidingBar(dh, outMetrics.heightPixels);




		final LinearLayout videoPlayerControlsLayout = (LinearLayout) videoControllerView.getmRoot().findViewById(R.id.video_player_controls);
		ShapeDrawable playerControlsBg = new ShapeDrawable(new RectShape());
		playerControlsBg.getPaint().setColor(Color.BLACK);
		// Alpha 191 of 255 gives the control strip about 75% opacity over the video.
		playerControlsBg.getPaint().setAlpha(191);
		playerControlsBg.getPaint().setStyle(Paint.Style.FILL);
		videoPlayerControlsLayout.setBackgroundDrawable(playerControlsBg);


		final LinearLayout video_player_prev_play_nextLayout = (LinearLayout) videoControllerView.getmRoot().findViewById(R.id.video_player_prev_play_next);
		final int topvideo_player_prev_play_nextRounded = Math.round(15f * dh);
		final LinearLayout.LayoutParams video_player_prev_play_nextLp = (LinearLayout.LayoutParams) video_player_prev_play_nextLayout.getLayoutParams();
		video_player_prev_play_nextLp.setMargins(0, topvideo_player_prev_play_nextRounded, 0, 0);
		// This one list is shared by prev and next, so both buttons get the same 136x141 base size
		// scaled by dh.
		scalingImagePosProcessor = new ScalingImagePosProcessor((int) (136 * dh), (int) (141 * dh));
		processors = new ArrayList<IImagePosProcessor>();
		processors.add(scalingImagePosProcessor);

		ImageButton prev = (ImageButton) videoControllerView.getmRoot().findViewById(R.id.prev);
		drawableOff = ImageFetcher.getDrawableFromResource(getResources(), R.drawable.player_controls_previous, Integer.MAX_VALUE, Integer.MAX_VALUE, processors, imageFetcher.getImageCache());
		drawableOn = ImageFetcher.getDrawableFromResource(getResources(), R.drawable.player_controls_previous_on, Integer.MAX_VALUE, Integer.MAX_VALUE, processors, imageFetcher.getImageCache());

		StateListDrawable states1 = new StateListDrawable();
		states1.addState(new int[]{android.R.attr.state_pressed}, drawableOn);
		states1.addState(new int[]{android.R.attr.state_focused}, drawableOff);
		states1.addState(new int[]{}, drawableOff);

		prev.setBackgroundDrawable(states1);

		ImageButton next = (ImageButton) videoControllerView.getmRoot().findViewById(R.id.next);
		drawableOff = ImageFetcher.getDrawableFromResource(getResources(), R.drawable.player_controls_next, Integer.MAX_VALUE, Integer.MAX_VALUE, processors, imageFetcher.getImageCache());
		drawableOn = ImageFetcher.getDrawableFromResource(getResources(), R.drawable.player_controls_next_on, Integer.MAX_VALUE, Integer.MAX_VALUE, processors, imageFetcher.getImageCache());

		StateListDrawable states2 = new StateListDrawable();
		states2.addState(new int[]{android.R.attr.state_pressed}, drawableOn);
		states2.addState(new int[]{android.R.attr.state_focused}, drawableOff);
		states2.addState(new int[]{}, drawableOff);

		next.setBackgroundDrawable(states2);


		SeekBar seekBar = (SeekBar) videoControllerView.getmRoot().findViewById(R.id.mediacontroller_progress);
		scalingImagePosProcessor = new ScalingImagePosProcessor((int) (67 * dh), (int) (86 * dh));
		processors = new ArrayList<IImagePosProcessor>();
		processors.add(scalingImagePosProcessor);
		Drawable drawable =  ImageFetcher.getDrawableFromResource(getResources(), R.drawable.player_timeline_dragpin, Integer.MAX_VALUE, Integer.MAX_VALUE, processors, imageFetcher.getImageCache());
		seekBar.setThumb(drawable);

		// Connects the controller to the video view only after all controls have been set up, and
		// last of all in onCreate.
		videoControllerView.setMediaPlayer(videoView);
	}

	/**
	 * Shared exit path for the back button, the back key and the free-time callback. It writes 0
	 * for the current video so a later visit starts from the beginning, and the analytics event is
	 * still logged because finish() only schedules the activity's end and does not stop this
	 * method.
	 */
	private void exitVideoPlayer() {
		backExit = true;
		if (mpBack != null)
			mpBack.start();
		SharedPreferences settings = getSharedPreferences("videoPlayerActivity", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(videoControllerView.getVideoLocalPath(), 0);
        editor.commit();
		finish();

		Map<String, String> flurryParameters = new HashMap<String, String>();
        flurryParameters.put("controle", "back");
		FlurryAgent.logEvent("Videos - Usou controles do player", flurryParameters);
	}


	/**
	 * Builds the collapsible options bar, with the baby-mode, repeat and closed-caption toggles,
	 * inside the controller's slide bar container. Its sizes follow heightPixels, and its top
	 * margin follows dh.
	 */
	private void placeSlidingBar(float dh, int heightPixels) {
		RelativeLayout slidingContainer = (RelativeLayout) videoControllerView.getmRoot().findViewById(R.id.video_player_slideBar);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout slidingBar = (LinearLayout) mInflater.inflate(R.layout.slidebar_videoplayer, slidingContainer, false);
		LinearLayout slidingBarHead = (LinearLayout) slidingBar.findViewById(R.id.slidingbar_videoplayer_head);
		LinearLayout slidingBarBody = (LinearLayout) slidingBar.findViewById(R.id.slidingbar_videoplayer_body);

		final int SLIDE_BAR_HEIGHT = 55;
		final float SCREEN_HEIGHT_DEFAULT = 720;
		// Integer arithmetic: with heightPixels 1080 the bar unit is 55*1080/720 = 82, so the head
		// is 164*78/100 = 127 px wide and 164 px high, and each toggle is 164x164.
		final int slideBarHeight = (SLIDE_BAR_HEIGHT * heightPixels) / (int) SCREEN_HEIGHT_DEFAULT;

		LayoutParams slidingParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		slidingBar.setLayoutParams(slidingParams);

		LayoutParams headParam = new LayoutParams( (slideBarHeight*2) * 78 / 100 , slideBarHeight*2 );
		slidingBarHead.setLayoutParams(headParam);

		LayoutParams bodyParam = new LayoutParams(LayoutParams.WRAP_CONTENT, slideBarHeight*2);
		slidingBarBody.setLayoutParams(bodyParam);

		final float marginTop = 20f * dh;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1); // "true" must be defined like that
		params.setMargins(0, Math.round(marginTop), 0, 0);

		slidingPanelOptions = new SlidingPanelHorizontalAnimated(this, slidingBar, 300, true);
		slidingContainer.addView(slidingPanelOptions, params);

		LayoutParams buttonParam = new LayoutParams(slideBarHeight*2, slideBarHeight*2);

		ToggleButton babymode = (ToggleButton) slidingBar.findViewById(R.id.babymode);

		babymode.setLayoutParams(buttonParam);
		// Each toggle starts from the controller's current state rather than a fixed value, so the
		// bar matches the options already set up from the intent.
		babymode.setChecked(videoControllerView.isBabyModeOn());
		babymode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsEventLogger.logFeatureHit("BabyModeToggle", LOG_EVENT_CONTEXT_TAG);
				boolean on = ((ToggleButton) v).isChecked();
				if (on) {
					videoControllerView.initBabyMode();
				} else {
					videoControllerView.stopBabyMode();
				}
			}
		});

		ToggleButton repeatmode = (ToggleButton) slidingBar.findViewById(R.id.repeatmode);
		repeatmode.setLayoutParams(buttonParam);
		repeatmode.setChecked(videoControllerView.isRepeatModeOn());
		repeatmode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsEventLogger.logFeatureHit("RepeatToggle", LOG_EVENT_CONTEXT_TAG);
				boolean on = ((ToggleButton) v).isChecked();
				if (on) {
					// Either branch restarts the controller's fade-out time, so the controls stay
					// up for a full period after the toggle.
					videoControllerView.setRepeatModeOn(true);
					videoControllerView.restartFadeOutTime();

				} else {
					videoControllerView.setRepeatModeOn(false);

					videoControllerView.restartFadeOutTime();
				}
			}
		});

		ToggleButton cc = (ToggleButton) slidingBar.findViewById(R.id.closedCaption);
		cc.setLayoutParams(buttonParam);
		cc.setChecked(false);
		cc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean on = ((ToggleButton) v).isChecked();
				videoControllerView.setClosedCaptionOn(on);
			}
		});

		// The closed-caption toggle is wired up but hidden, so the user cannot reach it here; its
		// reference is still passed to the controller below.
		cc.setVisibility(View.GONE);
		cc.setClickable(true);

		// Passes the three toggles to the controller so it can reach them after setup.
		videoControllerView.setSlideBarButtons(babymode, repeatmode, cc);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		videoControllerView.registerAudienceStart();

		final PowerManager powermanager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Playback is started or resumed only when the screen is on; both paths wait 300 ms
		// through the handler before calling the controller.
		if (powermanager.isScreenOn()) {
			if (firstTime) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						videoControllerView.startVideoPlayback();
					}
				}, 300);

			} else {
				SharedPreferences settings = getSharedPreferences("videoPlayerActivity", 0);
				// Returns 0 when nothing was saved for this path, for example after
				// exitVideoPlayer zeroed it, in which case the same video replays from 0.
				final int progress = settings.getInt(videoControllerView.getVideoLocalPath(), 0);

				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						videoControllerView.playSameVideo(progress);
					}
				}, 300);
			}

		}

		backExit = false;
		// Cleared even when the screen was off, so the next resume takes the replay path rather
		// than startVideoPlayback.
		firstTime = false;

		if (wl != null)
			if (!wl.isHeld()) {
				wl.acquire();
			}

		super.onResume();
	}

	@Override
	protected void onPause() {

	    videoControllerView.registerAudienceEnd(mProgress);
	    mProgress=videoView.getVideoProgress();
		final int progress = videoView.getCurrentPosition();

		// A position of 0 is not written, and after a back exit the zero written by
		// exitVideoPlayer is kept; otherwise the current position, e.g. 42000, is stored under the
		// video's local path.
		if ((progress != 0) && !backExit) {

			SharedPreferences settings = getSharedPreferences("videoPlayerActivity", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(videoControllerView.getVideoLocalPath(), progress);
			editor.commit();

		}

		final PowerManager powermanager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The video is paused only when the screen has turned off; other pauses leave the video
		// view as it is.
		if (!powermanager.isScreenOn()) {
			videoView.pause();
		}

		if (wl != null)
			if (wl.isHeld()) {
				wl.release();

			}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        videoControllerView.registerAudienceEnd(mProgress);
		// Closes the file stream the controller exposes for the current video; a failed close is
		// only printed.
		final FileInputStream fi = videoControllerView.getFi();
		if (fi != null) {
			// Close the inputstream when you're done. (FileInputStream class is
			// Closeable)
			try {
				fi.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Consuming the key press stops the default back handling from finishing the activity, so
		// the exit happens only on key release, through exitVideoPlayer.
		case KeyEvent.KEYCODE_BACK: {
			return true;
		}

		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Runs the same exit as the on-screen back button, including the back sound and
			// zeroing the saved position.
			exitVideoPlayer();
			return true;
		}
		default:
			break;
		}
		return false;
	}
}
