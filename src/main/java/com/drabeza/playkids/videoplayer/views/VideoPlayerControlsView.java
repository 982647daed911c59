/*
 * Shows a full-screen overlay of video playback controls on top of an anchor ViewGroup, forwards
 * button, toggle and seek input to a VideoPlayerListener, and hides itself after a period without
 * input. setAnchorView must run before show, hide or the baby-mode methods do anything, because it
 * inflates the layouts, wires the sliding options panel and sets mAnchor. Timing goes through a
 * private Handler: FADE_OUT messages hide the controls, SHOW_PROGRESS messages ask the listener
 * for the playback position roughly once a second while the controls are showing, and SET_CAPTION
 * moves subtitle text onto the handler's thread. Baby mode hides the playback row and back button,
 * so only the sliding options panel fades in and out.
 */
package com.drabeza.playkids.videoplayer.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.drabeza.playkids.R;
import com.drabeza.playkids.videoplayer.listeners.VideoPlayerListener;
import com.drabeza.playkids.views.SlidingPanelHorizontalAnimated;

import java.lang.ref.WeakReference;

/**
 * Registers itself as the anchor's touch listener, so a touch-down anywhere on the anchor toggles
 * the controls.
 */
public class VideoPlayerControlsView extends FrameLayout implements View.OnTouchListener {

	public static String TAG = "VideoPlayerView";

	private VideoPlayerListener mVideoPlayerListener;

	private View mRoot;

	/**
	 * Message codes for MessageHandler.
	 */
	private static final int FADE_OUT = 0;
	private static final int SHOW_PROGRESS = 1;
	private static final int SET_CAPTION = 2;
	/**
	 * Milliseconds without input before a FADE_OUT message hides the controls.
	 */
	private static final int DEFAULT_TIMEOUT = 6000;
	/**
	 * Milliseconds used by all three alpha animations built in configAnimations.
	 */
	private static final int ANIMATION_DURATION = 250;

	private TextView closedCaptionTextView;
	
	private ImageButton mBackButton;
	private ImageButton mPauseButton;
	private ImageButton mNextButton;
	private ImageButton mPrevButton;
	private ToggleButton mBabyMode;
	private ToggleButton mRepeatMode;
	private ToggleButton mClosedCaption;
	private SeekBar mSeekBar;
	private SeekBar.OnSeekBarChangeListener mSeekListener;
	private Context mContext;
	
	private ViewGroup mAnchor;
	/**
	 * Set to true as soon as showing starts, and set back to false only when the fadeOut animation
	 * ends (or by initBabyMode); toggleVisiblity and SHOW_PROGRESS rescheduling both read it.
	 */
	private boolean mShowing = false;
	private boolean babyModeOn = false;
	/**
	 * While true, setProgress returns 0 without asking the listener, so polling cannot move the
	 * thumb under the user's finger.
	 */
	private boolean mDragging = false;
	
	private Drawable mPause;
	private Drawable mPlay;
	private MediaPlayer mpBack;
	
	private LinearLayout videoPlayerControlsLayout;
	
	private RelativeLayout slidingContainer;
	private LinearLayout slidingBar;
	private SlidingPanelHorizontalAnimated slidingPanelOptions;
	private Animation fadeOut;
	private Animation fadeIn;
	private Animation rotateAnimation;
	private Animation fadeOutControls;
	
	/**
	 * Blocks only show; hide, the timers and caption updates keep working.
	 */
	private boolean isHudEnabled = true;


	/**
	 * Matches the seek bar maximum set in initControllerView and sets the polling period in
	 * MessageHandler.
	 */
	private static final int MAX_POSITION_SEEK = 1000;
	private View mDecorView;

	@SuppressLint("InlinedApi")
	@Override
	public void onWindowSystemUiVisibilityChanged(int visible) {
		// The fullscreen flag is cleared when the system bars come back, and the controls then
		// appear with them; the end of fadeOut hides the bars again.
		boolean isVisible = (visible & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
		if(isVisible) {
			show();
		}
	};




	/**
	 * Holds the view only weakly, so delayed messages still queued do not keep a discarded view
	 * alive.
	 */
	private final MessageHandler mHandler;

	public VideoPlayerControlsView(Context context, VideoPlayerListener listener) {
		super(context);
		mContext = context;
		mHandler= new MessageHandler(this);
		// The context must be an Activity, or this cast throws ClassCastException.
		mDecorView = ((Activity) mContext).getWindow().getDecorView();
		
		mVideoPlayerListener = listener;
		
		// Must run before any inflation, because initControllerView attaches these listener fields
		// to the buttons and would attach null otherwise.
		setListeners();
		hideSystemUI();
	}

	private OnClickListener mBackListener;
	private OnClickListener mPauseListener;
	private OnClickListener mBabyModeListener;
	private OnClickListener mRepeatModeListener;
	private OnClickListener mNextListener;
	private OnClickListener mPrevListener;
	private OnClickListener mClosedCaptionListener;

	void setListeners(){

		// The back button has system click sounds turned off, so this clip is its only click
		// sound.
		mpBack = MediaPlayer.create(mContext, R.raw.back);

		mBackListener = new OnClickListener() {
			public void onClick(View v) {
				mpBack.start();
				mVideoPlayerListener.onBackClick(v);

			}
		};

		mPauseListener = new OnClickListener() {
			public void onClick(View v) {
				mVideoPlayerListener.onPauseClick(v);
				restartFadeOutTime();
				Log.d(TAG, "pause click");
			}
		};
		

		mNextListener = new OnClickListener() {
			public void onClick(View v) {
				
				mVideoPlayerListener.onNextClick(v);
				
					// The fade timer and progress polling restart one second after the click
					// rather than straight away.
					mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						restartFadeOutTime();
					}
				}, 1000);
				
				Log.d(TAG, "next click");
			}
		};
		
		mPrevListener = new OnClickListener() {
			public void onClick(View v) {
				
				mVideoPlayerListener.onPrevClick(v);
				
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						restartFadeOutTime();
					}
				}, 1000);
				
				Log.d(TAG, "previous click");
			}
		};

		mBabyModeListener = new OnClickListener() {
			public void onClick(View v) {
				
				mVideoPlayerListener.onBabyModeClick(v);
				
				// ToggleButton flips its checked state before calling onClick, so this is the new
				// state.
				boolean on = ((ToggleButton) v).isChecked();
				if(on){
					initBabyMode();
				}else{
					stopBabyMode();
				}
			}
		};
		
		mRepeatModeListener = new OnClickListener() {
			public void onClick(View v) {
				
				mVideoPlayerListener.onRepeatModeClick(v);
				
				restartFadeOutTime();
			}
		};
		
		mClosedCaptionListener = new OnClickListener() {
			public void onClick(View v) {
				
				mVideoPlayerListener.onClosedCaptionClick(v);
				
			}
		};
		
		mSeekListener = new SeekBar.OnSeekBarChangeListener() {
			public void onStartTrackingTouch(SeekBar bar) {
				// Integer.MAX_VALUE as the timeout keeps the controls from fading during the drag.
				show(Integer.MAX_VALUE);

				mDragging = true;


				// Must follow show, because show queues a SHOW_PROGRESS that would otherwise start
				// polling during the drag.
				mHandler.removeMessages(SHOW_PROGRESS);
			}

			public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
				// Programmatic updates clear the flag and are not echoed back; only user moves
				// reach the listener, on the 0 to 1000 scale.
				mDragging = fromuser;
				if (!fromuser) {
					return;
				}


				mVideoPlayerListener.onSeekProgress(bar, progress);

			}

			public void onStopTrackingTouch(SeekBar bar) {
				mDragging = false;
				// mDragging is already false, so this really asks the listener; show then replaces
				// the MAX_VALUE timeout with the default one.
				setProgress();
				show();


				mHandler.sendEmptyMessage(SHOW_PROGRESS);
			}
		};
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// mRoot is null until makeControllerView runs, so inflating this view from XML alone wires
		// nothing.
		if (mRoot != null)
			initControllerView(mRoot);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Recreates the sound player released in onDetachedFromWindow, so the back sound works
		// after the view is attached again.
		if (mpBack == null) {
			mpBack = MediaPlayer.create(mContext, R.raw.back);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mpBack != null) {
			mpBack.release();
			mpBack = null;
		}
	}

	public void setAnchorView(ViewGroup view) {
		mAnchor = view;

		// onTouch returns true, so the anchor consumes every touch event.
		mAnchor.setOnTouchListener(this);
		// The caption TextView must be inside the anchor's layout; SET_CAPTION messages write to
		// it.
		closedCaptionTextView = (TextView)mAnchor.findViewById(R.id.closed_caption_text);

		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT
				);

		// Clears any controls from an earlier call before inflating fresh ones.
		removeAllViews();
		View v = makeControllerView();
		mShowing = false;
		addView(v, frameParams);	
		setVisibility(View.GONE);
		
		// With baby mode preset through setBabyMode, the overlay stays visible with only the
		// sliding panel left, while mShowing stays false.
		if(babyModeOn){
			setVisibility(View.VISIBLE);
			videoPlayerControlsLayout.setVisibility(View.GONE);
			mBackButton.setVisibility(View.GONE);
		}

		FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT,
				Gravity.CENTER
				);

		mAnchor.addView(this, tlp);	
		
		// Needs slidingContainer, which initControllerView set inside makeControllerView.
		placeSlidingBar(view);
	}

	protected View makeControllerView() {
		// Inflated with no parent; addView in setAnchorView supplies the layout params.
		mRoot = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.video_player_controls, null);

		initControllerView(mRoot);

		return mRoot;
	}

	private void placeSlidingBar(View v) {
		
		slidingBar = (LinearLayout) ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.video_player_slidebar, this, false);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Pins the options panel to the right edge of slidingContainer.
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		
		slidingPanelOptions = new SlidingPanelHorizontalAnimated(mContext, slidingBar, 300, true);
		
		slidingContainer.addView(slidingPanelOptions, params);
		
		mBabyMode = (ToggleButton) slidingBar.findViewById(R.id.babymode);
		if (mBabyMode != null) {
			// Starts the toggle in step with any preset baby-mode state.
			mBabyMode.setChecked(babyModeOn);
			mBabyMode.setOnClickListener(mBabyModeListener);
		}
		
		mRepeatMode = (ToggleButton) slidingBar.findViewById(R.id.repeatmode);
		if (mRepeatMode != null) {
			mRepeatMode.setOnClickListener(mRepeatModeListener);

		}
		
		mClosedCaption = (ToggleButton) slidingBar.findViewById(R.id.closedCaption);
		
		if (mClosedCaption != null) {
			mClosedCaption.setChecked(false);
			mClosedCaption.setClickable(true);
			// The caption toggle stays hidden until setCaptionButtonEnabled(true).
			mClosedCaption.setVisibility(View.GONE);
			mClosedCaption.setOnClickListener(mClosedCaptionListener);

		}
	}


	private void initControllerView(View v) {
		
		videoPlayerControlsLayout = (LinearLayout)v.findViewById(R.id.video_player_controls);
		
		slidingContainer = (RelativeLayout)v.findViewById(R.id.video_player_slideBar);
		
		
		mBackButton = (ImageButton) v.findViewById(R.id.video_player_back_button);
		if (mBackButton != null) {
			mBackButton.setSoundEffectsEnabled(false);
			mBackButton.setOnClickListener(mBackListener);
		}

		// Both icons load once per inflation; setPause swaps between them.
		mPause = mContext.getResources().getDrawable(R.drawable.pause_selector);
		mPlay = mContext.getResources().getDrawable(R.drawable.play_selector);




		mPauseButton = (ImageButton) v.findViewById(R.id.pause);
		if (mPauseButton != null) {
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
	

		mSeekBar = (SeekBar) v.findViewById(R.id.mediacontroller_progress);
		if (mSeekBar != null) {

			// onSeekProgress receives values from 0 to 1000 on this scale.
			mSeekBar.setMax(1000);



			mSeekBar.setOnSeekBarChangeListener(mSeekListener);

		}
		
		configAnimations();

	}

	private void configAnimations() {
		fadeOutControls = new AlphaAnimation(1.0f, 0.0f);
		fadeOutControls.setInterpolator(new AccelerateInterpolator());
		fadeOutControls.setDuration(ANIMATION_DURATION);
		Animation.AnimationListener listener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Ends the fade that initBabyMode starts, removing the back button and playback
				// row from layout.
				mBackButton.setVisibility(View.GONE);
				videoPlayerControlsLayout.setVisibility(View.GONE);
			}
		};
		
		fadeOutControls.setAnimationListener(listener);

		fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(ANIMATION_DURATION);
		Animation.AnimationListener animationListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Toggles go back to clickable once fading in finishes; fadeOut turns them off as
				// it starts.
				setSlideBarClickable(true);
			}
		};
		
		fadeIn.setAnimationListener(animationListener);

		fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setDuration(ANIMATION_DURATION);
		Animation.AnimationListener animationFadeListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				setSlideBarClickable(false);
			}

			@Override
			@SuppressLint({ "NewApi", "InlinedApi" })
			public void onAnimationEnd(Animation animation) {
				
					// Visibility and mShowing change only here, so during the 250 ms fade the
					// controls still count as showing.
					setVisibility(View.GONE);
					hideSystemUI();
					mShowing = false;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		};
		
		fadeOut.setAnimationListener(animationFadeListener);
	}

	/**
	 * Requires setAnchorView first, since mClosedCaption is set only there.
	 */
	public void setCaptionButtonEnabled(boolean enable) {
		if(enable) {
			mClosedCaption.setVisibility(View.VISIBLE);
		}else{
			mClosedCaption.setVisibility(View.GONE);
		}
	}

	public void setCaption(String caption) {
		// Goes through the handler, so callers on any thread update the TextView on the thread
		// that built this view.
		Message m = Message.obtain();
		m.what = SET_CAPTION;
		m.obj = caption;
		mHandler.sendMessage(m);
	}

	@SuppressLint("InlinedApi")
	private void hideSystemUI() {
		if (Build.VERSION.SDK_INT >= 11) {
			// Immersive fullscreen: status and navigation bars hidden, content laid out behind
			// them.
			int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
			mDecorView.setSystemUiVisibility(flags);
		}
	}

	@SuppressLint("InlinedApi")
	private void showSystemUI() {
		if (Build.VERSION.SDK_INT >= 11) {
			int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			mDecorView.setSystemUiVisibility(flags);
		}
	}
	
	private void setSlideBarClickable(boolean clickable) {
		// All three toggles must exist in the slidebar layout, or this throws
		// NullPointerException.
		mBabyMode.setClickable(clickable);
		mRepeatMode.setClickable(clickable);
		mClosedCaption.setClickable(clickable);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()) {
		// Only touch-down toggles; the rest of the gesture is consumed and ignored.
		case MotionEvent.ACTION_DOWN:
			toggleVisiblity();
			break;
		default:
			break;
		}
		return true;
	}


	public void toggleVisiblity() {
		Log.d(TAG, "hud visibility: "+ mShowing);
		if(!mShowing) {
			Log.d(TAG, "showing hud");
			show();
		}else {
			Log.d(TAG, "showing hud");
			hide();
		}		
	}
	/**
	 * Uses the 6000 ms default; show(timeout) takes any value, where 0 keeps an already queued
	 * FADE_OUT.
	 */
	public void show() {
		if(isHudEnabled){
			if(babyModeOn){
				showBabyMode(DEFAULT_TIMEOUT);
			}else{
				showNotBabyMode(DEFAULT_TIMEOUT);
			}
		}
	}

	public void show(int timeout) {

		if(isHudEnabled){
			if(babyModeOn){
				showBabyMode(timeout);
			}else{
				showNotBabyMode(timeout);
			}
		}
	}

	public void hide() {
		if(babyModeOn){
			hideBabyMode();	
		}else{
			hideNotBabyMode();
		}
	}

	private void hideNotBabyMode() {
		if (mAnchor == null) {
			return;
		}

		try {
			// Only starts the fade; fadeOut's end listener does the hiding, and pending hide and
			// poll messages are dropped.
			startAnimation(fadeOut);
			mHandler.removeMessages(FADE_OUT);
			mHandler.removeMessages(SHOW_PROGRESS);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "already removed");
		}

	}




	private void hideBabyMode() {
		if (mAnchor == null) {
			return;
		}

		try {
			// Only the sliding panel animates, but fadeOut's listener still hides this whole view
			// at the end.
			slidingContainer.startAnimation(fadeOut);
			mHandler.removeMessages(FADE_OUT);
			mHandler.removeMessages(SHOW_PROGRESS);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "already removed");
		}

	}


	public void restartFadeOutTime() {
		restartFadeOutTime(DEFAULT_TIMEOUT);
	}

	/**
	 * Outside baby mode, refreshes the position and starts polling; the FADE_OUT timer is replaced
	 * only when timeOut is nonzero.
	 */
	private void restartFadeOutTime(int timeOut) {
		if(!babyModeOn){
			setProgress();
			mHandler.sendEmptyMessage(SHOW_PROGRESS);
		}
		
		Message msg = mHandler.obtainMessage(FADE_OUT);
		if (timeOut != 0) {
			mHandler.removeMessages(FADE_OUT);
			mHandler.sendMessageDelayed(msg, timeOut);
		}
	}

	private void showBabyMode(int timeout) {
		// When already showing, only the timers restart, so repeated calls extend the timeout.
		if (!mShowing && mAnchor != null) {
			mShowing = true;


			setVisibility(View.VISIBLE);
			slidingContainer.setVisibility(View.VISIBLE);
			slidingContainer.startAnimation(fadeIn);

		}

		restartFadeOutTime(timeout);
	}

	private void showNotBabyMode(int timeout) {
		if (!mShowing && mAnchor != null) {
			mShowing = true;

			setProgress();
			if (mPauseButton != null) {
				mPauseButton.requestFocus();
			}

			setVisibility(View.VISIBLE);
			startAnimation(fadeIn);
		}

		restartFadeOutTime(timeout);
	}


	public void initBabyMode(){
		
		if (mAnchor != null) {
			
			
			// The overlay stays visible, but clearing mShowing sends the next tap down the show
			// path, which fades in only the sliding panel.
			mShowing = false;
			try {
				mBackButton.startAnimation(fadeOutControls);
				videoPlayerControlsLayout.startAnimation(fadeOutControls);
				// Set before restartFadeOutTime so no new SHOW_PROGRESS gets queued; polling stops
				// with the removal below.
				babyModeOn = true;
				mHandler.removeMessages(SHOW_PROGRESS);

				restartFadeOutTime(DEFAULT_TIMEOUT);
				
			} catch (IllegalArgumentException e) {
				Log.w(TAG, "already removed");
			}
		}
	}

	public void stopBabyMode() {
		if (mAnchor != null) {
			setProgress();

			if (mPauseButton != null) {
				mPauseButton.requestFocus();
			}
			
			mBackButton.setVisibility(View.VISIBLE);
			videoPlayerControlsLayout.setVisibility(View.VISIBLE);
			
			// The controls are visible again here, so polling and the fade timer resume under the
			// non-baby rules.
			mShowing = true;
			babyModeOn = false;
			mBackButton.startAnimation(fadeIn);
			videoPlayerControlsLayout.startAnimation(fadeIn);
		}
		
		restartFadeOutTime(DEFAULT_TIMEOUT);
	}

	/**
	 * Returns the listener's position value, which MessageHandler uses to time the next poll, or 0
	 * while dragging.
	 */
	public int setProgress() {

		if (mDragging ) {
			return 0;
		}

		return mVideoPlayerListener.onProgressBarUpdate(mSeekBar);
	}

	public void setPause(boolean isPaused){

		if(isPaused){

			// Paused shows the play icon, playing shows the pause icon.
			mPauseButton.setImageDrawable(mPlay);

		}else{

			mPauseButton.setImageDrawable(mPause);
		}
	}

	/** Opens the controls in baby mode or not; setAnchorView reads it. */
	public void setBabyMode(boolean babyModeOn) {
		// Changing this after setAnchorView does not change which views are visible; initBabyMode
		// and stopBabyMode do that.
		this.babyModeOn = babyModeOn;
	}

	/**
	 * Hides nothing already visible; it only stops later show calls.
	 */
	public void disableHud() {
		isHudEnabled = false;
	}

	public void enableHud() {
		isHudEnabled = true;
	}


	private static class MessageHandler extends Handler {
		private final WeakReference<VideoPlayerControlsView> mView; 

		MessageHandler(VideoPlayerControlsView view) {
			mView = new WeakReference<VideoPlayerControlsView>(view);
		}
		@Override
		public void handleMessage(Message msg) {
			// A collected view means its messages are simply dropped.
			VideoPlayerControlsView view = mView.get();

			if (view == null) {
				return;
			}

			int pos;

			switch (msg.what) {
			case FADE_OUT:

				view.hide();
				break;

			case SHOW_PROGRESS:

				pos = view.setProgress();

				// Polling stops once the controls hide or a drag begins; restartFadeOutTime and
				// onStopTrackingTouch start it again.
				if (!view.mDragging && view.mShowing) {
					msg = obtainMessage(SHOW_PROGRESS);

					// Keeps polls on whole-thousand boundaries: pos 2350 gives 2350 % 1000 = 350,
					// so the next poll comes in 650 ms, when pos should be about 3000.
					sendMessageDelayed(msg, 1000 - (pos % MAX_POSITION_SEEK));
				}
				break;
			case SET_CAPTION:

				String subtitle = (String)msg.obj;
				Log.d(TAG, "updating subtitle: "+subtitle);
				// An empty string hides the caption view; other text is rendered as HTML markup.
				if(subtitle.length() > 0) { 
					view.closedCaptionTextView.setVisibility(View.VISIBLE);
					view.closedCaptionTextView.setText(Html.fromHtml(subtitle));
				}else {
					view.closedCaptionTextView.setVisibility(View.GONE);

				}

				break;
			}
		}
	}


}
