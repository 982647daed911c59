/*
 * Plays a series of numbered step videos described by a JSON intent extra, with animated arrow
 * buttons to move forward and back between the steps. onCreate parses the extra into a
 * LearnToDrawInfo. Only when that object is valid does it call setView, which sizes every view
 * from the screen height, and setAnimations, which builds the fades and the pulse; otherwise the
 * activity finishes at once. A shared click listener sends arrow taps to forwardClicked and
 * backwardClicked, which move currentVideoIndex and play the matching video. The canClick flag
 * blocks further arrow taps until a show or hide animation, a delay, or a watched-step check sets
 * it again. A completion listener records watched steps and reveals a pulsing forward arrow when a
 * step that has a successor ends.
 */
package com.drabeza.playkids.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.drabeza.playkids.KiwiPlugin;
import com.drabeza.playkids.R;
import com.drabeza.playkids.activities.base.BaseActivity;
import com.drabeza.playkids.to.LearnToDrawInfo;
import com.drabeza.playkids.utils.LogUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * The activity to play the "Learn To Draw" video.
 */
public class LearnToDrawActivity extends BaseActivity{

    /**
     * Intent extra whose string value must be JSON for a LearnToDrawInfo; without it the activity
     * finishes.
     */
    public static final String EXTRA_KEY = "LEARN_TO_DRAW_INFO";
    /**
     * The sizes below are pixel values for a reference screen 720 pixels high, and setView scales
     * each one by heightPixels / 720 using integer division.
     */
    private static final int SCREEN_HEIGHT_DEFAULT = 720;
    private static final int TITLE_TEXT_SIZE = 60;
    private static final int NOTE_TEXT_SIZE = 32;

    private static final int BACK_BUTTON_WIDTH = 53;
    private static final int BACK_BUTTON_HEIGHT = 53;
    private static final int BACK_BUTTON_MARGIN = 10;
    private static final int BACK_BUTTON_LEFT_MARGIN = 24;

    /**
     * Only the arrow height is scaled directly; the width is derived from it, which keeps the
     * 60:65 ratio on every screen.
     */
    private static final int ARROW_BUTTON_WIDTH = 60;
    private static final int ARROW_BUTTON_HEIGHT = 65;

    /**
     * One flag per step, sized from getFrameCount in setView and set when that step's video
     * completes; forwardClicked reads it to decide whether the forward arrow can stay visible.
     */
    private boolean[] videoIndexViewed;
    /**
     * Index of the step now playing, kept between 0 and videoIndexViewed.length - 1 by the arrow
     * handlers.
     */
    private int currentVideoIndex = 0;

    /**
     * Arrow click gate. OnButtonClickListener clears it before dispatching, and showForward, the
     * animation listeners or forwardClicked on a watched step set it again.
     */
    private boolean canClick = true;
    private VideoView videoView;
    private Button btForward;
    private Button btBackward;
    private ImageView ivForwardOn;
    private Button ivBack;
    private TextView tvTitle;
    private TextView tvNote;
    private Animation hideBackwardAnimation;
    private Animation hideForwardAnimation;
    private MediaPlayer mpBack;
    private LinearLayout linearLayout;
    private Animation showForwardAnimation;
    private ShowAnimationListener showForwardAnimationListener;
    private Animation showBackwardAnimation;
    private Animation pulseAnimation;
    private LearnToDrawInfo learnToDrawInfo;
    private MediaPlayer mpSelect;
    /**
     * Lazily filled cache of built video paths, keyed by step index.
     */
    private SparseArray<String> videoPathArray = new SparseArray<String>();
    /**
     * Set in onPause and cleared in onResume. The delayed-start thread in the prepared listener
     * checks it so that a video does not start while the activity is paused.
     */
    private boolean paused;

    @Override
    @SuppressLint({"NewApi", "InlinedApi"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.learn_to_draw_activity_layout);
        paused = false;

        Intent intent = getIntent();
        // A missing extra, a null Gson result or an object that fails isValid all lead to finish,
        // with no views or animations set up.
        if(intent != null && intent.hasExtra(EXTRA_KEY)) {

            String learnToDrawInfoJson = intent.getStringExtra(EXTRA_KEY);
            learnToDrawInfo = new Gson().fromJson(learnToDrawInfoJson, LearnToDrawInfo.class);

            if(learnToDrawInfo != null && learnToDrawInfo.isValid()) {
                setView();
                setAnimations();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with stopSession in onStop, so the session spans the time the activity is
        // started.
        KiwiPlugin.instance().startSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        KiwiPlugin.instance().stopSession(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    /**
     * Defines all the views.
     */
    @SuppressWarnings("deprecation")
	private void setView() {
        // Every dimension below is derived from heightPixels; only the background radius uses
        // widthPixels.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        GradientDrawable background = getBackground(metrics.widthPixels);

        // Background.
        linearLayout = (LinearLayout) findViewById(R.id.learn_to_draw_linear_layout);
        linearLayout.setBackground(background);

        OnButtonClickListener clickListener = new OnButtonClickListener();

        // Back Button.
        int backButtonHeight = (BACK_BUTTON_HEIGHT * metrics.heightPixels) / SCREEN_HEIGHT_DEFAULT;
        // Worked example for a 1080-pixel-high screen: height 53*1080/720 = 79 after truncation,
        // width 79*53/53 = 79, top margin (10*1080/720)*2 = 30 and left margin (24*1080/720)*2 =
        // 72.
        int backButtonWidth = (backButtonHeight * BACK_BUTTON_WIDTH) / BACK_BUTTON_HEIGHT;
        int backButtonMargin = ((BACK_BUTTON_MARGIN * metrics.heightPixels) / SCREEN_HEIGHT_DEFAULT) * 2;
        int backButtonLeftMargin = ((BACK_BUTTON_LEFT_MARGIN * metrics.heightPixels) / SCREEN_HEIGHT_DEFAULT) * 2;
        // The layout size is twice the scaled size, 158x158 pixels in the 1080 example.
        ViewGroup.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(backButtonWidth * 2, backButtonHeight * 2);
        ((RelativeLayout.LayoutParams) backButtonParams).setMargins(backButtonLeftMargin, backButtonMargin, 0, 0);
        ((RelativeLayout.LayoutParams) backButtonParams).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ((RelativeLayout.LayoutParams) backButtonParams).addRule(RelativeLayout.CENTER_VERTICAL);
        this.ivBack = (Button) findViewById(R.id.learn_to_draw_back);
        this.ivBack.setOnClickListener(clickListener);
        this.ivBack.setLayoutParams(backButtonParams);

        // Title.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "weebairn.ttf");

        // 60*1080/720 = 90 on a 1080-high screen, applied in raw pixels so that no density scaling
        // is added.
        int titleSize = (TITLE_TEXT_SIZE * metrics.heightPixels) / SCREEN_HEIGHT_DEFAULT;
        tvTitle = (TextView) findViewById(R.id.learn_to_draw_title);
        tvTitle.setTypeface(typeFace);
        tvTitle.setText(learnToDrawInfo.getTitle().toUpperCase());
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

        // Video.
        Double videoViewHeight = metrics.heightPixels * 0.6;
        // A 4:3 box at 60% of the screen height: 1080 gives 648 x 864, and intValue truncates any
        // fraction.
        Double videoViewWidth = videoViewHeight * 1.333333333333333;

        RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(videoViewWidth.intValue(),
                videoViewHeight.intValue());
        videoViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.videoView = (VideoView) findViewById(R.id.learn_to_draw_video_view);
        // We need to set the first video here, the others can be set later.
        videoView.setVideoURI(Uri.parse(getVideoPath(0)));
        videoView.setLayoutParams(videoViewParams);
        // Puts the video surface above the rest of the window's views.
        videoView.setZOrderOnTop(true);
        final Context activity = this;
        // This fires every time a new URI is prepared, including each one set by playCurrentVideo,
        // so each video gets its own delayed-start thread.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The delay_start_learn_to_draw_vide is in milliseconds
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try{
							// Waits the resource-defined delay in milliseconds off the UI thread,
							// then starts the video only if the activity has not been paused; any
							// exception, including interruption, is ignored.
							Thread.sleep(activity.getResources().getInteger(R.integer.delay_start_learn_to_draw_vide));
							if(!paused){
								videoView.start();
							}
						}catch (Exception e) {
						}
					}
				}).start();
			}
		});
        videoView.setOnCompletionListener(new VideoCompletedListener());

        // Backward button.
        int arrowHeight = (ARROW_BUTTON_HEIGHT * metrics.heightPixels) / SCREEN_HEIGHT_DEFAULT;
        // For a 1080-high screen: height 65*1080/720 = 97, width 97*60/65 = 89, giving a 178x194
        // layout for each arrow.
        int arrowWidth = (arrowHeight * ARROW_BUTTON_WIDTH) / ARROW_BUTTON_HEIGHT;
        ViewGroup.LayoutParams leftArrowParams = new RelativeLayout.LayoutParams(arrowWidth * 2, arrowHeight * 2);
        ((RelativeLayout.LayoutParams) leftArrowParams).setMargins(backButtonMargin, 0, 0, 0);
        ((RelativeLayout.LayoutParams) leftArrowParams).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ((RelativeLayout.LayoutParams) leftArrowParams).addRule(RelativeLayout.CENTER_VERTICAL);
        this.btBackward = (Button) findViewById(R.id.learn_to_draw_backward);
        this.btBackward.setOnClickListener(clickListener);
        this.btBackward.setLayoutParams(leftArrowParams);
        // Click sounds are turned off because the arrow handlers play their own select sound.
        this.btBackward.setSoundEffectsEnabled(false);

        // Forward button.
        ViewGroup.LayoutParams rightArrowParams = new RelativeLayout.LayoutParams(arrowWidth * 2, arrowHeight * 2);
        ((RelativeLayout.LayoutParams) rightArrowParams).setMargins(0, 0, backButtonMargin, 0);
        ((RelativeLayout.LayoutParams) rightArrowParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ((RelativeLayout.LayoutParams) rightArrowParams).addRule(RelativeLayout.CENTER_VERTICAL);
        this.btForward = (Button) findViewById(R.id.learn_to_draw_forward);
        this.btForward.setOnClickListener(clickListener);
        this.btForward.setLayoutParams(rightArrowParams);
        this.btForward.setSoundEffectsEnabled(false);

        this.ivForwardOn = (ImageView) findViewById(R.id.learn_to_draw_forward_on);
        // Shares the forward arrow's layout parameters, so this image sits exactly over the
        // forward button.
        this.ivForwardOn.setLayoutParams(rightArrowParams);

        // Note.
        int noteSize = (NOTE_TEXT_SIZE * metrics.heightPixels) / SCREEN_HEIGHT_DEFAULT;
        tvNote = (TextView) findViewById(R.id.learn_to_draw_note);
        tvNote.setText(learnToDrawInfo.getNote());
        tvNote.setTextSize(TypedValue.COMPLEX_UNIT_PX, noteSize);

        // The frame count sets both the number of steps and the upper bound for currentVideoIndex.
        this.videoIndexViewed = new boolean[learnToDrawInfo.getFrameCount()]; 
        mpBack = MediaPlayer.create(this, R.raw.back);
        // playSelectSound resets this player and reloads the raw resource before each play.
        mpSelect = MediaPlayer.create(this, R.raw.select);
    }

    /**
     * Creates a {@link GradientDrawable} to be used as the activity background.
     * @param width the width to calculate the gradient radius.
     * @return the Gradient drawable.
     */
    @SuppressWarnings("deprecation")
	private GradientDrawable getBackground(float width) {

        int[] gradientColors = { Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"),
                Color.parseColor("#D3C48B") };

        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                gradientColors);

        background.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        // A radial gradient whose radius is three quarters of the screen width, centred
        // horizontally and 55% down; it runs from white through white to a tan edge.
        background.setGradientRadius(width * 0.75f);
        background.setGradientCenter(0.5f, 0.55f);

        return background;
    }

    /**
     * Creates the animations used in the forward, backward and back buttons.
     */
    private void setAnimations() {

        // Creates the pulse animation that will be applied to the forward button.
        pulseAnimation = new AlphaAnimation(1.0f, 0.0f);
        // Fades from opaque to clear over 500 ms and then reverses, repeating until cleared, so
        // one full blink takes one second.
        pulseAnimation.setDuration(500);
        pulseAnimation.setInterpolator(new LinearInterpolator());
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setRepeatMode(Animation.REVERSE);

        // Creates the hide animation that will be applied to the backward button.
        hideBackwardAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideBackwardAnimation.setDuration(350);
        hideBackwardAnimation.setRepeatCount(0);
        // The two hide listeners differ only in which button they make invisible when the fade
        // ends.
        hideBackwardAnimation.setAnimationListener(new HideAnimationListener(false));

        // Creates the hide animation that will be applied to the forward button.
        hideForwardAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideForwardAnimation.setDuration(350);
        hideForwardAnimation.setRepeatCount(0);
        hideForwardAnimation.setAnimationListener(new HideAnimationListener(true));

        // Creates the fade in animation that will be applied to the backward button.
        showBackwardAnimation = new AlphaAnimation(0.0f, 1.0f);
        showBackwardAnimation.setDuration(350);
        // Has no listener, because nothing needs to happen after the backward arrow fades in.
        showBackwardAnimation.setRepeatCount(0);

        // Creates the fade in animation that will be applied to the forward button.
        showForwardAnimationListener = new ShowAnimationListener();
        showForwardAnimation = new AlphaAnimation(0.0f, 1.0f);
        showForwardAnimation.setDuration(350);
        showForwardAnimation.setRepeatCount(0);
        // This listener reads the pulse flag that showForward sets just before each run.
        showForwardAnimation.setAnimationListener(showForwardAnimationListener);
    }

    /**
     * When the {@link Button} is clicked.
     */
    private void backwardClicked() {



        // The first (0) video doesn't has a previous.
        if(currentVideoIndex > 0) {
            playSelectSound();
            if(tvNote.getVisibility() == View.VISIBLE){
                tvNote.setVisibility(View.GONE);
            }

            // Going back always brings the forward arrow back without a pulse, because the step
            // being left has already been reached; showForward also sets canClick again.
            showForward(false);
            currentVideoIndex--;

            // Checks if we reached the first (0) video.
            if(currentVideoIndex == 0) {
                // On reaching the first step the backward arrow fades out, and its hide listener
                // sets canClick again one second later.
                hideBackward();
            }

            playCurrentVideo();
        }
    }

    /**
     * When the {@link Button} is clicked.
     */
    private void forwardClicked() {

        // The select sound plays only when a next step exists.
        if(currentVideoIndex < videoIndexViewed.length-1){
            playSelectSound();
        }

        // The last video doesn't has a next.
        if (currentVideoIndex < videoIndexViewed.length-1) {

            showBackward();
            currentVideoIndex++;

            // Moving onto a watched step that is not the last keeps the forward arrow, stops its
            // pulse and allows clicks at once. In any other case the arrow fades out until the
            // video finishes, and on the last step the note appears. Example with 3 steps: 0 to 1
            // when step 1 is unwatched hides the arrow; later, 1 to 2 hides it again and shows the
            // note.
            if (currentVideoIndex != videoIndexViewed.length-1 && videoIndexViewed[currentVideoIndex]) {
                if (videoIndexViewed[currentVideoIndex]) {
                    btForward.clearAnimation();
                    canClick = true;
                }
            } else {
                hideForward();
                if(currentVideoIndex == videoIndexViewed.length-1){
                    tvNote.setVisibility(View.VISIBLE);
                }
            }

            playCurrentVideo();
        }
    }

    private void playSelectSound(){
        try {
            // Reset clears the player's earlier state so the sound can replay from the start. The
            // raw resource is then reloaded and prepared synchronously, and any failure is
            // silently ignored.
            mpSelect.reset();
            AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.select);
            mpSelect.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mpSelect.prepare();
            mpSelect.start();

        }catch (Exception e) {
            //Do nothing
        }
    }


    /**
     * Changes the video path and start playing.
     */
    private void playCurrentVideo() {

        String videoPath = getVideoPath(currentVideoIndex);
        // A new URI prepares the video again, so the prepared listener also schedules a delayed
        // start for this step.
        videoView.setVideoURI(Uri.parse(videoPath));
        videoView.start();
    }

    /**
     * Hides the backward button.
     */
    private void hideBackward() {
        // The fade only changes the alpha; the hide listener marks the button INVISIBLE when it
        // ends.
        btBackward.startAnimation(hideBackwardAnimation);
    }

    /**
     * Shows the backward button.
     */
    private void showBackward() {
        // Fades in only when the button is hidden, so repeated forward taps do not restart the
        // fade.
        if (btBackward.getVisibility() != View.VISIBLE) {
            btBackward.setVisibility(View.VISIBLE);
            btBackward.startAnimation(showBackwardAnimation);
        }
    }

    /**
     * Hides the forward button.
     */
    private void hideForward() {

        // Clearing the pulse first lets the hide fade replace it, while the overlay image
        // disappears at once instead of fading.
        btForward.clearAnimation();
        ivForwardOn.setVisibility(View.INVISIBLE);
        btForward.startAnimation(hideForwardAnimation);
    }

    /**
     * Shows the forward button.
     *  @param pulse
     *         Determines if a pulse animation should be applied to the button.
     */
    private void showForward(boolean pulse) {
        // A hidden arrow fades in, and ShowAnimationListener applies the pulse and sets canClick
        // when the fade ends; an arrow that is already visible gets both applied right away.
        if (btForward.getVisibility() != View.VISIBLE) {
            btForward.setVisibility(View.VISIBLE);
            showForwardAnimationListener.setPulse(pulse);
            btForward.startAnimation(showForwardAnimation);
        } else {
            canClick = true;
            buttonAnimation(pulse);
        }
    }

    /**
     * Sets the button animation.
     *  @param pulse
     *         Determines if a pulse animation should be applied to the button.
     */
    private void buttonAnimation(boolean pulse) {

        btForward.setVisibility(View.VISIBLE);
        if (pulse) {
            // Calling start resets the reused animation's start time, so each pulse begins from
            // full opacity.
            pulseAnimation.start();
            btForward.startAnimation(pulseAnimation);
        } else {
            btForward.clearAnimation();
        }
    }

    /**
     * When the back {@link Button} is clicked.
     */
    private void backClicked() {
        mpBack.start();
        // The video surface is drawn above the window, so it is hidden before the activity
        // finishes and runs its exit transition.
        videoView.setVisibility(View.GONE);
        finish();
        // Zero gives the next screen no enter animation, and this activity leaves with fade_out.
        overridePendingTransition(0, R.anim.fade_out);
    }

    /**
     * Tries to find the absolute path for the video with the given index.
     *
     * @param videoIndex
     *         the video index.
     * @return the abosolute path for the video with the given index.
     */
    private String getVideoPath(int videoIndex) {

        // Stays empty if building fails before the first assignment. If only the file-name step
        // fails, the path prefix alone is returned, and because failures are not cached the next
        // call tries again.
        String videoPath = StringUtils.EMPTY;

        if(StringUtils.isNotBlank(videoPathArray.get(videoIndex))){

            videoPath = videoPathArray.get(videoIndex);

        }else{
            try {
                // Load the video.
                videoPath = learnToDrawInfo.getPath();
                // The step token becomes the 1-based index padded to at least two digits: index 0
                // gives "01", index 11 gives "12" and index 99 gives "100".
                videoPath = videoPath + learnToDrawInfo.getFileName().replace("#STEP#", String.format("%02d", videoIndex + 1));
                videoPathArray.put(videoIndex, videoPath);
            }catch (Exception e){
                LogUtils.e(this, "Error on getVideoPath", e);
            }

        }


        return videoPath;
    }

    @Override
    public void onBackPressed() {

        // The back key takes the same sound, hide and transition path as the on-screen back
        // button.
        backClicked();

        super.onBackPressed();
    }

    /**
     * The Listener for the animation that fades in a view.
     */
    private class ShowAnimationListener implements Animation.AnimationListener {

        private boolean pulse;

        @Override
        public void onAnimationStart(Animation animation) {
            // Does nothing.
        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // The overlay image returns only after the fade-in has finished.
            ivForwardOn.setVisibility(View.VISIBLE);
            buttonAnimation(pulse);
            canClick = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // Does nothing.
        }

        /**
         * Set if a pulse animation should be applied to the Button's.
         * @param pulse should be applied.
         */
        public void setPulse(boolean pulse) {
            this.pulse = pulse;
        }
    }

    /**
     * The Listener for the animation that fades out a view.
     */
    private class HideAnimationListener implements Animation.AnimationListener {

        private boolean isForward;

        public HideAnimationListener(boolean isForward) {

            this.isForward = isForward;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // Does nothing.
        }

        @Override
        public void onAnimationEnd(Animation animation) {

            if (isForward) {
                btForward.setVisibility(View.INVISIBLE);
            } else {
                btBackward.setVisibility(View.INVISIBLE);
            }
            // Clicks stay blocked for one more second after the button disappears; the wait runs
            // on its own thread so the UI thread is not held.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        Thread.sleep(1000);
                    } catch (Exception ex) {
                    }

                    canClick = true;
                }
            }).start();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * The listener for click event in views that are at this screen.
     */
    private class OnButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // The back button skips the canClick gate, so leaving is never blocked by an
            // animation.
            if(view.getId() == ivBack.getId()) {
                backClicked();
            } else {
                if (canClick) {

                    // Avoids the double click.
                    canClick = false;

                    if (view.getId() == btBackward.getId()) {
                        backwardClicked();
                    } else if (view.getId() == btForward.getId()) {
                        forwardClicked();
                    }
                }
            }
        }
    }

    /**
     * Listener to keep track of which videos were already played.
     */
    private class VideoCompletedListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {

            // Marks this step as watched, which forwardClicked reads when the user later returns
            // to it.
            videoIndexViewed[currentVideoIndex] = true;

            // The last video doesn't has a next.
            if (currentVideoIndex < videoIndexViewed.length-1) {
                // The last step has no next step, so no forward arrow appears after it ends.
                showForward(true);
            }
        }
    }
}
