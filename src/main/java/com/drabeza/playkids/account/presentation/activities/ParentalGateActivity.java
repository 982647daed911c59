/*
 * Shows a parental gate: three distinct random numbers from 1 to 9 are named in a text prompt, and
 * the user must tap the three matching tiles out of nine. onCreate reads the flow extra, finds the
 * views, picks the numbers, loads the animations, wires the listeners and logs an open event, and
 * onStart slides the image in. Each tile tap adds that tile's tag value to mSelectedNumbers, and
 * the third tap checks the selection as a set. A correct set reports success either to
 * ParentalGateManager's callback manager or through setResult, then finishes. A wrong set counts
 * an error, clears the selection and shakes the panel; a back press or a tap on the main container
 * logs a dismiss with that error count.
 */
package com.drabeza.playkids.account.presentation.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabeza.playkids.account.R;
import com.drabeza.playkids.account.anylitics.AnalyticsManager;
import com.drabeza.playkids.account.business.manager.CallbackManagerImpl;
import com.drabeza.playkids.account.business.manager.ParentalGateManager;
import com.drabeza.playkids.account.data.model.AnalyticsEvents;
import com.drabeza.playkids.account.util.FontUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ParentalGateActivity extends BaseActivity {

    /**
     * Number of taps that make one attempt. The selection is checked when it reaches this size.
     */
    private static final int NUMBER_OF_CHOICES = 3;

    /**
     * Key of the intent extra read in onCreate. When its value equals ACCOUNT_SDK_FLOW and a
     * callback manager exists, success goes to that callback manager instead of setResult.
     */
    public static String FLOW_EXTRA = "flow_extra";
    public static String ACCOUNT_SDK_FLOW = "account_sdk_flow";

    /**
     * Target values, distinct and in 1 to 9, set once by generateRandomNumbers from onCreate. A
     * failed attempt keeps the same three targets.
     */
    private int mFirstNumber;
    private int mSecondNumber;
    private int mThirdNumber;
    /**
     * Tag values of the tiles tapped in the current attempt, in tap order; handleDigitClick fills
     * it and resetParentalStatus empties it.
     */
    private List<Integer> mSelectedNumbers = new ArrayList<>(NUMBER_OF_CHOICES);

    /**
     * Replaced in onCreate by getStringExtra, which gives null when the extra is absent. The
     * equals call on the constant then returns false, so the setResult branch is taken.
     */
    private String mFlow = "";
    /**
     * Count of wrong three-tap attempts, raised only in the failure branch and sent with the
     * dismiss and success events.
     */
    private int ERROR_COUNT = 0;

    private TextView mTextViewTitle;
    private TextView mTextViewContinueLabel;
    private TextView mTextViewNumberSequence;
    private ImageView mImageViewJr;
    private LinearLayout mLinearLayoutParentalGateContainer;
    private RelativeLayout mRelativeLayoutMainContainer;
    private RelativeLayout mRelativeLayoutDigitOne;
    private RelativeLayout mRelativeLayoutDigitTwo;
    private RelativeLayout mRelativeLayoutDigitThree;
    private RelativeLayout mRelativeLayoutDigitFour;
    private RelativeLayout mRelativeLayoutDigitFive;
    private RelativeLayout mRelativeLayoutDigitSix;
    private RelativeLayout mRelativeLayoutDigitSeven;
    private RelativeLayout mRelativeLayoutDigitEight;
    private RelativeLayout mRelativeLayoutDigitNine;

    /**
     * Shake plays on the panel after a wrong attempt; the slide plays on the image each time
     * onStart runs.
     */
    private Animation mShakeAnimation;
    private Animation mSlideFromBottomAnimation;

    /*
     * Activity Lifecycle
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(R.layout.activity_parental_gate);
        // findViews must run before configViews and configListeners, because those dereference the
        // views it assigns, including the prompt text set inside generateRandomNumbers.
        mFlow= getIntent().getStringExtra(FLOW_EXTRA);
        findViews();
        configViews();
        configListeners();
        logOpenEvent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible again, so the slide-in replays after
        // returning from the background.
        startLayoutEnterAnimation();
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity with no result set; the dismiss event is
        // logged afterwards.
        super.onBackPressed();
        logDismissEvent();
    }

    /*
     * Activity Actions
     */

    private void findViews() {
        // Each cast must match the view type in the layout, or a ClassCastException is thrown
        // here.
        mTextViewTitle = (TextView) findViewById(R.id.textView_title);
        mTextViewContinueLabel = (TextView) findViewById(R.id.textView_continue_label);
        mTextViewNumberSequence = (TextView) findViewById(R.id.textView_number_sequence);
        mImageViewJr = (ImageView) findViewById(R.id.imageView_jr);
        mLinearLayoutParentalGateContainer = (LinearLayout) findViewById(R.id.linearLayout_parental_gate_container);
        mRelativeLayoutMainContainer = (RelativeLayout) findViewById(R.id.relativeLayout_main_container);
        mRelativeLayoutDigitOne = (RelativeLayout) findViewById(R.id.relativeLayout_digit_one);
        mRelativeLayoutDigitTwo = (RelativeLayout) findViewById(R.id.relativeLayout_digit_two);
        mRelativeLayoutDigitThree = (RelativeLayout) findViewById(R.id.relativeLayout_digit_three);
        mRelativeLayoutDigitFour = (RelativeLayout) findViewById(R.id.relativeLayout_digit_four);
        mRelativeLayoutDigitFive = (RelativeLayout) findViewById(R.id.relativeLayout_digit_five);
        mRelativeLayoutDigitSix = (RelativeLayout) findViewById(R.id.relativeLayout_digit_six);
        mRelativeLayoutDigitSeven = (RelativeLayout) findViewById(R.id.relativeLayout_digit_seven);
        mRelativeLayoutDigitEight = (RelativeLayout) findViewById(R.id.relativeLayout_digit_eight);
        mRelativeLayoutDigitNine = (RelativeLayout) findViewById(R.id.relativeLayout_digit_nine);
    }

    private void configViews() {
        setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        generateRandomNumbers();

        mShakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        mSlideFromBottomAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_from_bottom);
        // fillAfter keeps the image at its end position; with a 500 ms offset and 500 ms duration
        // it settles one second after onStart.
        mSlideFromBottomAnimation.setFillAfter(true);
        mSlideFromBottomAnimation.setStartOffset(500);
        mSlideFromBottomAnimation.setDuration(500);

        mTextViewTitle.setTypeface(FontUtils.getSmallFont(getApplicationContext()));
        mTextViewContinueLabel.setTypeface(FontUtils.getSmallFont(getApplicationContext()));
        mTextViewNumberSequence.setTypeface(FontUtils.getSmallFont(getApplicationContext()));
    }

    private void configListeners() {
        // A single listener serves all nine tiles; the tile is told apart only by its tag, read in
        // handleDigitClick.
        View.OnClickListener digitClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleDigitClick(view);
            }
        };

        mRelativeLayoutDigitOne.setOnClickListener(digitClickListener);
        mRelativeLayoutDigitTwo.setOnClickListener(digitClickListener);
        mRelativeLayoutDigitThree.setOnClickListener(digitClickListener);
        mRelativeLayoutDigitFour.setOnClickListener(digitClickListener);
        mRelativeLayoutDigitFive.setOnClickListener(digitClickListener);
        mRelativeLayoutDigitSix.setOnClickListener(digitClickListener);
        mRelativeLayoutDigitSeven.setOnClickListener(digitClickListener);
        mRelativeLayoutDigitEight.setOnClickListener(digitClickListener);
        mRelativeLayoutDigitNine.setOnClickListener(digitClickListener);

        // Tapping the background closes the gate without calling setResult, so the caller gets the
        // default cancelled result.
        mRelativeLayoutMainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logDismissEvent();
                finish();
            }
        });
    }

    private void startLayoutEnterAnimation() {
        // Null only if the layout lacks that id, since findViews assigns it before onStart.
        if (mImageViewJr != null) {
            mImageViewJr.startAnimation(mSlideFromBottomAnimation);
        }
    }

    private void handleDigitClick(@NonNull View digitContainerView) {

        // A tile that is already selected is ignored, so each tile counts at most once per
        // attempt.
        if (!digitContainerView.isSelected()) {
            digitContainerView.setSelected(true);

            // The tile's tag must be non-null and parse as an integer, or this throws.
            mSelectedNumbers.add(Integer.valueOf(digitContainerView.getTag().toString()));

            // contains ignores order: with targets 2, 7 and 5, taps 5, 2, 7 pass, while 5, 2, 8
            // fail. Because each tile counts once and the targets are distinct, three matches mean
            // exactly the three targets.
            if (mSelectedNumbers.size() == NUMBER_OF_CHOICES) {
                if (mSelectedNumbers.contains(mFirstNumber)
                        && mSelectedNumbers.contains(mSecondNumber)
                        && mSelectedNumbers.contains(mThirdNumber)) {
                    // The callback-manager path needs both a registered callback manager and the
                    // SDK flow value; otherwise the result goes back through setResult.
                    if(ParentalGateManager.getInstance().getCallbackManager()!=null && ACCOUNT_SDK_FLOW.equals(mFlow)){
                        ParentalGateManager.getInstance().getCallbackManager().onActivityResult(CallbackManagerImpl.RequestCodeOffset.ParentalGate.toRequestCode(), RESULT_OK, null);
                        finish();
                    }
                    else{
                        setResult(RESULT_OK);
                        finish();
                    }

                    // finish only schedules closing, so this log still runs. At that point
                    // ERROR_COUNT holds the number of failed attempts before this success.
                    logSuccessEvent();
                } else {
                    ERROR_COUNT++;
                    // The targets are not redrawn, so the same prompt stays on screen for the next
                    // attempt.
                    resetParentalStatus();
                }
            }
        }
    }

    /**
     * Picks three distinct values, each in 1 to 9, one per tile. The loops redraw until a value
     * differs from those already chosen.
     */
    private void generateRandomNumbers() {
        Random random = new Random();

        mFirstNumber = random.nextInt(9) + 1;
        String numberOneName = getStringNameOfNumber(mFirstNumber);

        mSecondNumber = random.nextInt(9) + 1;
        while (mSecondNumber == mFirstNumber) {
            mSecondNumber = random.nextInt(9) + 1;
        }
        String numberTwoName = getStringNameOfNumber(mSecondNumber);

        mThirdNumber = random.nextInt(9) + 1;
        while (mThirdNumber == mFirstNumber || mThirdNumber == mSecondNumber) {
            mThirdNumber = random.nextInt(9) + 1;
        }
        String numberThreeName = getStringNameOfNumber(mThirdNumber);

        // The string resource carries the positional placeholders, replaced here as literal text.
        // With targets 3, 8 and 1, the placeholder for the first is replaced by the name for 3,
        // and so on.
        String numberSequence = getString(R.string.PARENTAL_GATE_SEQUENCE);
        numberSequence = numberSequence.replace("%1$s", numberOneName);
        numberSequence = numberSequence.replace("%2$s", numberTwoName);
        numberSequence = numberSequence.replace("%3$s", numberThreeName);
        mTextViewNumberSequence.setText(numberSequence);
    }

    /**
     * Maps 1 to 9 to their localized names; any other value returns the initial empty string.
     * generateRandomNumbers only passes values from 1 to 9.
     */
    private String getStringNameOfNumber(int number) {

        String stringNumber = "";

        switch (number) {
            case 1:
                stringNumber = getString(R.string.NUMBERS_PARENTAL_GATE_VALUE_1);
                break;
            case 2:
                stringNumber = getString(R.string.NUMBERS_PARENTAL_GATE_VALUE_2);
                break;
            case 3:
                stringNumber = getString(R.string.NUMBERS_PARENTAL_GATE_VALUE_3);
                break;
            case 4:
                stringNumber = getString(R.string.NUMBERS_PARENTAL_GATE_VALUE_4);
                break;
            case 5:
                stringNumber = getString(R.string.NUMBERS_PARENTAL_GATE_VALUE_5);
                break;
            case 6:
                stringNumber = getString(R.string.NUMBERS_PARENTAL_GATE_VALUE_6);
                break;
            case 7:
                stringNumber = getString(R.string.NUMBERS_PARENTAL_GATE_VALUE_7);
                break;
            case 8:
                stringNumber = getString(R.string.NUMBERS_PARENTAL_GATE_VALUE_8);
                break;
            case 9:
                stringNumber = getString(R.string.NUMBERS_PARENTAL_GATE_VALUE_9);
                break;
        }

        return stringNumber;
    }

    private void resetParentalStatus() {
        // The list is cleared at once, so the next tap starts a fresh attempt.
        mSelectedNumbers.clear();

        mLinearLayoutParentalGateContainer.clearAnimation();
        mLinearLayoutParentalGateContainer.startAnimation(mShakeAnimation);

        // The tiles are deselected 200 ms later, so the wrong choice stays visible while the shake
        // starts. In that window, taps on still-selected tiles are ignored. The Handler binds to
        // the looper of the click thread, the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRelativeLayoutDigitOne.setSelected(false);
                mRelativeLayoutDigitTwo.setSelected(false);
                mRelativeLayoutDigitThree.setSelected(false);
                mRelativeLayoutDigitFour.setSelected(false);
                mRelativeLayoutDigitFive.setSelected(false);
                mRelativeLayoutDigitSix.setSelected(false);
                mRelativeLayoutDigitSeven.setSelected(false);
                mRelativeLayoutDigitEight.setSelected(false);
                mRelativeLayoutDigitNine.setSelected(false);
            }
        }, 200);

    }

    /**
     * The open event records orientation and device type taken from the base activity's
     * isLandscape and isTablet. It has no error count, since it is logged before any attempt.
     */
    private void logOpenEvent() {
        Map<String, String> eventData = new HashMap<>();

        String deviceOrientation = (isLandscape()) ? AnalyticsEvents.ParentalGateOpen.Value.LANDSCAPE :
                AnalyticsEvents.ParentalGateOpen.Value.PORTRAIT;

        String deviceType = (isTablet()) ? AnalyticsEvents.ParentalGateOpen.Value.TABLET :
                AnalyticsEvents.ParentalGateOpen.Value.SMARTPHONE;

        eventData.put(AnalyticsEvents.ParentalGateOpen.Attribute.DEVICE_ORIENTATION, deviceOrientation);
        eventData.put(AnalyticsEvents.ParentalGateOpen.Attribute.DEVICE_TYPE, deviceType);

        AnalyticsManager.getInstance().logEvent(AnalyticsEvents.ParentalGateOpen.NAME, eventData);
    }

    /**
     * Called from onBackPressed and from the background tap, the two exits that close the gate
     * without success.
     */
    private void logDismissEvent() {
        Map<String, String> eventData = new HashMap<>();

        String deviceOrientation = (isLandscape()) ? AnalyticsEvents.ParentalGateDismiss.Value.LANDSCAPE :
                AnalyticsEvents.ParentalGateDismiss.Value.PORTRAIT;

        String deviceType = (isTablet()) ? AnalyticsEvents.ParentalGateDismiss.Value.TABLET :
                AnalyticsEvents.ParentalGateDismiss.Value.SMARTPHONE;

        eventData.put(AnalyticsEvents.ParentalGateDismiss.Attribute.DEVICE_ORIENTATION, deviceOrientation);
        eventData.put(AnalyticsEvents.ParentalGateDismiss.Attribute.DEVICE_TYPE, deviceType);
        eventData.put(AnalyticsEvents.ParentalGateDismiss.Attribute.ERROR, String.valueOf(ERROR_COUNT));
        AnalyticsManager.getInstance().logEvent(AnalyticsEvents.ParentalGateDismiss.NAME, eventData);
    }

    /**
     * Same shape as the dismiss event but under the success event name, logged only after a
     * correct three-tile selection.
     */
    private void logSuccessEvent() {
        Map<String, String> eventData = new HashMap<>();

        String deviceOrientation = (isLandscape()) ? AnalyticsEvents.ParentalGateSuccess.Value.LANDSCAPE :
                AnalyticsEvents.ParentalGateSuccess.Value.PORTRAIT;

        String deviceType = (isTablet()) ? AnalyticsEvents.ParentalGateSuccess.Value.TABLET :
                AnalyticsEvents.ParentalGateSuccess.Value.SMARTPHONE;

        eventData.put(AnalyticsEvents.ParentalGateSuccess.Attribute.DEVICE_ORIENTATION, deviceOrientation);
        eventData.put(AnalyticsEvents.ParentalGateSuccess.Attribute.DEVICE_TYPE, deviceType);
        eventData.put(AnalyticsEvents.ParentalGateSuccess.Attribute.ERROR, String.valueOf(ERROR_COUNT));
        AnalyticsManager.getInstance().logEvent(AnalyticsEvents.ParentalGateSuccess.NAME, eventData);
    }

}
