/*
 * Shows the account sign-up entry screen: themed creative artwork, a carousel of cards that
 * advances on its own, and buttons that hand off to the presenter for registration or login.
 * Results of the screens started from here come back through onActivityResult. They are either
 * routed to the shared CallbackManager, after which this screen finishes, or they lead on to the
 * profiles screen. While the screen is open, a start time and counts of automatic and manual card
 * changes are kept. resetEventsCounter zeroes them, the page-change listener updates them, and the
 * dismiss and next analytics events report them.
 */
package com.drabeza.playkids.account.presentation.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.drabeza.playkids.account.R;
import com.drabeza.playkids.account.anylitics.AnalyticsManager;
import com.drabeza.playkids.account.business.PlaykidsAccountSDK;
import com.drabeza.playkids.account.business.bo.AccountFlowBOImpl;
import com.drabeza.playkids.account.business.manager.AccountFlowManager;
import com.drabeza.playkids.account.business.manager.CallbackManager;
import com.drabeza.playkids.account.business.manager.CallbackManagerImpl;
import com.drabeza.playkids.account.data.model.AnalyticsEvents;
import com.drabeza.playkids.account.presentation.adapter.CreativeCardAdapter;
import com.drabeza.playkids.account.presentation.presenter.AccountFlowPresenter;
import com.drabeza.playkids.account.util.AppUtil;
import com.drabeza.playkids.account.util.UiUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AccountFlowActivity extends BaseActivity {

    /**
     * Intent extra key that onCreate reads into mFlow; when its value equals SETTINGS_FLOW, every
     * analytics event reports the SETTINGS context instead of SESSION_1.
     */
    public static String FLOW_EXTRA = "flow_extra";
    public static String SETTINGS_FLOW = "settings_flow";

    /**
     * Used both as the first delay and as the period of the card timer, so the carousel moves one
     * card every five seconds, starting five seconds after it is scheduled.
     */
    private static final long CARD_SWIPE_DELAY_IN_MS = 5000;


    /**
     * Request codes that onActivityResult compares against; on RESULT_OK each is passed unchanged
     * to the presenter's onParentalGateResult.
     */
    public static final int PARENTAL_GATE_KIWI_LOGIN = 39;
    public static final int PARENTAL_GATE_KIWI_REGISTER = 31;
    public static final int PARENTAL_GATE_FACEBOOK_LOGIN = 35;

    private ImageButton mImageButtonClose;
    private Button mButtonCreateAccount;
    private Button mButtonHaveAccount;
    private View mRelativeLayoutCreativeContainer;
    private ImageView mImageViewLogo;
    private TextView mTextViewTitle;
    private RecyclerViewPager mRecyclerViewPagerCreativeCards;

    private CreativeCardAdapter mCreativeCardAdapter;

    private AccountFlowPresenter mAccountFlowPresenter;
    private String mFlow = null;
    /**
     * Holds a System.currentTimeMillis value, set by resetEventsCounter; the dismiss and next
     * events subtract it from the current time.
     */
    private long mInitialTimeInSecond=0;
    /**
     * Page changes that followed a finger touch; together with mSwipeAuto it is zeroed on every
     * resume and on every non-OK result.
     */
    private int mSwipeManual=0;
    private int mSwipeAuto=0;
    private Timer mCardTimer;

    /**
     * Set by the pager's touch listener and cleared only on a page change, so a page change counts
     * as manual only if both a down and an up or cancel were seen since the previous change.
     */
    private boolean mCardWasTouchedDown = false;
    private boolean mCardWasTouchedUp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied after super.onCreate but before setContentView, so the inflated layout picks up
        // the SDK theme.
        setTheme(R.style.AccountSDKTheme);
        setContentView(R.layout.activity_account_flow);

        mFlow = getIntent().getStringExtra(FLOW_EXTRA);

        // Built before the views exist; the button listeners set later call into it.
        mAccountFlowPresenter = new AccountFlowPresenter(this, mFlow, new AccountFlowBOImpl());

        // findViews must run first because the config steps use the view fields; configAdapter
        // comes last since it starts the card timer.
        findViews();
        configViews();
        configListeners();
        configAdapter();

        // In immersive mode the status bar gets a fixed half-transparent black; otherwise it takes
        // the theme's secondary flow colour.
        if(!AppUtil.isImmersiveModeEnabled(this)) {
            setStatusBarColor(UiUtil.getColorFromString(PlaykidsAccountSDK.getTheme().getFlowUI().getBasicColor().getSecondaryColor()));
        }
        else{
            setStatusBarColor(ContextCompat.getColor(this, R.color.black_50));
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onActivityResult and on every return to the screen, so each visit
        // starts fresh counters and logs a new open event.
        resetEventsCounter();
        logOpenEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are routed; any other result code just restarts the counters and
        // leaves this screen open.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == PARENTAL_GATE_KIWI_LOGIN) {
                mAccountFlowPresenter.onParentalGateResult(PARENTAL_GATE_KIWI_LOGIN);
            } else if (requestCode == PARENTAL_GATE_KIWI_REGISTER) {
                mAccountFlowPresenter.onParentalGateResult(PARENTAL_GATE_KIWI_REGISTER);
            } else if (requestCode == PARENTAL_GATE_FACEBOOK_LOGIN) {
                mAccountFlowPresenter.onParentalGateResult(PARENTAL_GATE_FACEBOOK_LOGIN);
            } else if (requestCode == CallbackManagerImpl.RequestCodeOffset.SignInHub.toRequestCode()) {
                CallbackManager callbackManager = AccountFlowManager.getInstance().getCallbackManager();
                if (data != null) {
                    if (data.hasExtra("request_code_extra")) {
                        int callbackCode = data.getIntExtra("request_code_extra", -1);
                        if (callbackCode == CallbackManagerImpl.RequestCodeOffset.KiwiEmailLogin.toRequestCode()) {
                            if (callbackManager != null) {
                                if(callbackManager.getCallbackMap().containsKey(CallbackManagerImpl.RequestCodeOffset.KiwiEmailLogin.toRequestCode())) {
                                    callbackManager.onActivityResult(CallbackManagerImpl.RequestCodeOffset.KiwiEmailLogin.toRequestCode(), resultCode, data);
                                }
                                else{
                                    callbackManager.onActivityResult(CallbackManagerImpl.RequestCodeOffset.AccountFlow.toRequestCode(), resultCode, data);
                                }
                                finish();
                                return;
                            }
                        } else if (callbackCode == CallbackManagerImpl.RequestCodeOffset.KiwiMSISDNLogin.toRequestCode()) {
                            if (callbackManager != null) {
                                if(callbackManager.getCallbackMap().containsKey(CallbackManagerImpl.RequestCodeOffset.KiwiMSISDNLogin.toRequestCode())) {
                                    callbackManager.onActivityResult(CallbackManagerImpl.RequestCodeOffset.KiwiMSISDNLogin.toRequestCode(), resultCode, data);
                                }
                                else{
                                    callbackManager.onActivityResult(CallbackManagerImpl.RequestCodeOffset.AccountFlow.toRequestCode(), resultCode, data);
                                }
                                finish();
                                return;
                            }
                        } else if (callbackCode == CallbackManagerImpl.RequestCodeOffset.FacebookLogin.toRequestCode()) {
                            if (callbackManager != null) {
                                if(callbackManager.getCallbackMap().containsKey(CallbackManagerImpl.RequestCodeOffset.FacebookLogin.toRequestCode())) {
                                    callbackManager.onActivityResult(CallbackManagerImpl.RequestCodeOffset.FacebookLogin.toRequestCode(), resultCode, data);
                                }
                                else{
                                    callbackManager.onActivityResult(CallbackManagerImpl.RequestCodeOffset.AccountFlow.toRequestCode(), resultCode, data);
                                }
                                finish();
                                return;
                            }
                        }
                    }
                }
                finish();
            } else if (requestCode == CallbackManagerImpl.RequestCodeOffset.ProfileFlow.toRequestCode()) {
                CallbackManager callbackManager = AccountFlowManager.getInstance().getCallbackManager();
                if (callbackManager != null) {
                    if(callbackManager.getCallbackMap().containsKey(CallbackManagerImpl.RequestCodeOffset.KiwiRegister.toRequestCode())) {
                        callbackManager.onActivityResult(CallbackManagerImpl.RequestCodeOffset.KiwiRegister.toRequestCode(), resultCode, data);
                    }
                    else{
                        callbackManager.onActivityResult(CallbackManagerImpl.RequestCodeOffset.AccountFlow.toRequestCode(), resultCode, data);
                    }
                }
                finish();
            } else if (requestCode == CallbackManagerImpl.RequestCodeOffset.KiwiRegister.toRequestCode()) {
                Intent intent = new Intent(getApplicationContext(), ProfilesInfoActivity.class);
                if (data != null) {
                    if (data.hasExtra("email")) {
                        intent.putExtra("email", data.getStringExtra("email"));
                    }
                }

                intent.putExtra(ProfilesInfoActivity.FLOW_EXTRA, ProfilesInfoActivity.LOGIN_FLOW);
                startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.ProfileFlow.toRequestCode());

            } else if (requestCode == CallbackManagerImpl.RequestCodeOffset.FacebookLogin.toRequestCode()) {
                Intent intent = new Intent(getApplicationContext(), ProfilesInfoActivity.class);
                intent.putExtra(ProfilesInfoActivity.FLOW_EXTRA, ProfilesInfoActivity.LOGIN_FLOW);
                startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.ProfileFlow.toRequestCode());
            }
        } else {
            resetEventsCounter();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer here stops it from posting scroll runnables to a destroyed
        // activity.
        stopCardChange();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first; the dismiss event is still logged
        // afterwards with the counters as they stand.
        super.onBackPressed();
        logDismissEvent();
    }

    private void findViews() {
        mRelativeLayoutCreativeContainer = findViewById(R.id.relativeLayout_creative_container);
        mImageViewLogo = (ImageView) findViewById(R.id.imageView_logo);
        mTextViewTitle = (TextView) findViewById(R.id.textView_creative_title);
        mRecyclerViewPagerCreativeCards = (RecyclerViewPager) findViewById(R.id.recyclerView_creative_card);
        mImageButtonClose = (ImageButton) findViewById(R.id.button_close);
        mButtonCreateAccount = (Button) findViewById(R.id.button_create_account);
        mButtonHaveAccount = (Button) findViewById(R.id.button_have_account);
    }

    private void configListeners() {
        mImageButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged before finish so the dismiss event carries the time and swipe counts of
                // this visit.
                logDismissEvent();
                finish();

            }
        });

        mButtonCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons log the same next event before delegating; they differ only in
                // which presenter action they call.
                logNextEvent();
                mAccountFlowPresenter.onKiwiSignUpClick();
            }
        });

        mButtonHaveAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logNextEvent();
                mAccountFlowPresenter.onKiwiLoginClick();
            }
        });
    }

    private void configViews() {
        String background;
        // The background image name depends on orientation, so a rotation that recreates the
        // activity picks the matching asset.
        if (isLandscape()) {
            background = PlaykidsAccountSDK.getTheme().getCreative().getBackground().getLandscape();
        } else {
            background = PlaykidsAccountSDK.getTheme().getCreative().getBackground().getPortrait();
        }

        if (!TextUtils.isEmpty(background)) {
            Drawable backgroundDrawable = UiUtil.getLocalDrawable(background, PlaykidsAccountSDK.getApplicationContext());
            if (backgroundDrawable != null) {
                // setBackground exists from API 16; older devices use the deprecated
                // setBackgroundDrawable, which takes the same drawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    mRelativeLayoutCreativeContainer.setBackground(backgroundDrawable);
                } else {
                    mRelativeLayoutCreativeContainer.setBackgroundDrawable(backgroundDrawable);
                }
            }
        }

        String logoImage = PlaykidsAccountSDK.getTheme().getCreative().getLogoImage();
        // If the theme gives no logo name, the layout's own image stays; a name that fails to load
        // gives a null drawable and clears the image.
        if (!TextUtils.isEmpty(logoImage)) {
            Drawable logoImageDrawable = UiUtil.getLocalDrawable(logoImage, PlaykidsAccountSDK.getApplicationContext());
            mImageViewLogo.setImageDrawable(logoImageDrawable);
        }

        // Text is looked up by the device's language code in upper case, for example a default
        // locale of "en_US" gives "EN".
        mTextViewTitle.setText(PlaykidsAccountSDK.getTheme().getCreative().getTitle(Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault())));
        mTextViewTitle.setTextColor(UiUtil.getColorFromString(PlaykidsAccountSDK.getTheme().getCreative().getTitleColor()));

        mButtonCreateAccount.setText(PlaykidsAccountSDK.getTheme().getCreative().getCreateAccountButton().getText(Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault())));
        mButtonHaveAccount.setText(PlaykidsAccountSDK.getTheme().getCreative().getHaveAccountButton().getText(Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault())));

        // Button colours come from the theme through UiUtil rather than from the layout.
        UiUtil.configViewSelector(mButtonCreateAccount, PlaykidsAccountSDK.getTheme().getCreative().getCreateAccountButton().getColor());
        UiUtil.configViewSelector(mButtonHaveAccount, PlaykidsAccountSDK.getTheme().getCreative().getHaveAccountButton().getColor());
    }

    private void configAdapter() {
        LinearLayoutManager layoutManager;
        // Cards scroll vertically in landscape and horizontally in portrait.
        if (isLandscape()) {
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        } else {
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        }

        mRecyclerViewPagerCreativeCards.setLayoutManager(layoutManager);

        mCreativeCardAdapter = new CreativeCardAdapter(PlaykidsAccountSDK.getTheme().getCreative().getCardList());
        mRecyclerViewPagerCreativeCards.setAdapter(mCreativeCardAdapter);

        // Holding a card stops the auto-advance, and lifting or cancelling the touch starts a new
        // timer. Returning false leaves the event to the pager, so manual swiping still works.
        mRecyclerViewPagerCreativeCards.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(MotionEvent.ACTION_DOWN == motionEvent.getAction()){
                    mCardWasTouchedDown = true;
                    stopCardChange();
                }
                else if(MotionEvent.ACTION_UP == motionEvent.getAction() || MotionEvent.ACTION_CANCEL == motionEvent.getAction()){
                    mCardWasTouchedUp = true;
                    startCardChange();
                }

                return false;
            }
        });


        mRecyclerViewPagerCreativeCards.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                // Example: a finger down, an up, then a page change adds one to mSwipeManual; a
                // timer-driven change with no touch adds one to mSwipeAuto. Both flags are then
                // cleared for the next change.
                if(mCardWasTouchedDown && mCardWasTouchedUp){
                    mSwipeManual++;
                }
                else{
                    mSwipeAuto++;
                }
                mCardWasTouchedDown = false;
                mCardWasTouchedUp = false;
            }
        });

        startCardChange();

    }

    private void startCardChange(){
        // With no cards no timer is created, so stopCardChange finds mCardTimer null and does
        // nothing.
        if(mCreativeCardAdapter.getItemCount() > 0) {
            mCardTimer = new Timer();
            mCardTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's background thread, so the scroll is posted to
                    // the UI thread, where views may be changed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Wraps to the first card after the last; with 3 cards at position 2
                            // the target is (2+1) % 3 = 0. The zero check keeps the modulo from
                            // dividing by zero if the list is empty when the task runs.
                            mRecyclerViewPagerCreativeCards.smoothScrollToPosition((mRecyclerViewPagerCreativeCards.getCurrentPosition()+1) % (mCreativeCardAdapter.getItemCount() == 0 ? 1 : mCreativeCardAdapter.getItemCount()));
                        }
                    });
                }
            }, CARD_SWIPE_DELAY_IN_MS, CARD_SWIPE_DELAY_IN_MS);
        }
    }

    private void stopCardChange(){
        if(mCardTimer != null) {
            // A cancelled Timer cannot be rescheduled, so the field is nulled and startCardChange
            // always builds a new one.
            mCardTimer.cancel();
            mCardTimer = null;
        }
    }

    private void resetEventsCounter(){
        // Called on each resume and on a non-OK result; the open event does not read these values,
        // only the dismiss and next events do.
        mInitialTimeInSecond = System.currentTimeMillis();
        mSwipeManual = 0;
        mSwipeAuto = 0;
    }

    private void logOpenEvent(){
        Map<String, String> params = new HashMap<>();
        // Orientation, device type and context are worked out the same way in all three log
        // methods; only the AnalyticsEvents group the values come from differs.
        String localOrientation = isLandscape() ? AnalyticsEvents.CreativeCardsOpen.Value.LANDSCAPE : AnalyticsEvents.CreativeCardsOpen.Value.PORTRAIT;
        String localDevice = isTablet() ? AnalyticsEvents.CreativeCardsOpen.Value.TABLET : AnalyticsEvents.CreativeCardsOpen.Value.SMARTPHONE;
        // Calling equals on the constant means a null mFlow, from an intent without the extra, is
        // reported as SESSION_1.
        String context = SETTINGS_FLOW.equals(mFlow) ? AnalyticsEvents.CreativeCardsOpen.Value.SETTINGS : AnalyticsEvents.CreativeCardsOpen.Value.SESSION_1;
        params.put(AnalyticsEvents.CreativeCardsOpen.Attribute.NAME, PlaykidsAccountSDK.getTheme().getCreative().getName());
        params.put(AnalyticsEvents.CreativeCardsOpen.Attribute.CONTEXT, context);
        params.put(AnalyticsEvents.CreativeCardsOpen.Attribute.DEVICE_ORIENTATION, localOrientation);
        params.put(AnalyticsEvents.CreativeCardsOpen.Attribute.DEVICE_TYPE, localDevice);
        // The open event always reports a time spent of "0" and carries no swipe counts.
        params.put(AnalyticsEvents.CreativeCardsOpen.Attribute.TIME_SPENT, "0");
        AnalyticsManager.getInstance().logEvent(AnalyticsEvents.CreativeCardsOpen.NAME, params);
    }

    private void logDismissEvent(){
        Map<String, String> params = new HashMap<>();
        String localOrientation = isLandscape() ? AnalyticsEvents.CreativeCardsDismiss.Value.LANDSCAPE : AnalyticsEvents.CreativeCardsDismiss.Value.PORTRAIT;
        String localDevice = isTablet() ? AnalyticsEvents.CreativeCardsDismiss.Value.TABLET : AnalyticsEvents.CreativeCardsDismiss.Value.SMARTPHONE;
        String context = SETTINGS_FLOW.equals(mFlow) ? AnalyticsEvents.CreativeCardsDismiss.Value.SETTINGS : AnalyticsEvents.CreativeCardsDismiss.Value.SESSION_1;
        // The difference of two System.currentTimeMillis readings, so it is in milliseconds. For
        // example, a reset at 1,000,000 and a dismiss at 1,012,500 report "12500".
        long durationInSeconds = (System.currentTimeMillis()-mInitialTimeInSecond);
        // Example: 2 timer changes and 1 touched change report a total of 3, with 1 manual and 2
        // auto.
        int totalSwipes = (mSwipeAuto+mSwipeManual);
        params.put(AnalyticsEvents.CreativeCardsDismiss.Attribute.NAME, PlaykidsAccountSDK.getTheme().getCreative().getName());
        params.put(AnalyticsEvents.CreativeCardsDismiss.Attribute.CONTEXT, context);
        params.put(AnalyticsEvents.CreativeCardsDismiss.Attribute.DEVICE_ORIENTATION, localOrientation);
        params.put(AnalyticsEvents.CreativeCardsDismiss.Attribute.DEVICE_TYPE, localDevice);
        params.put(AnalyticsEvents.CreativeCardsDismiss.Attribute.TIME_SPENT, String.valueOf(durationInSeconds));
        params.put(AnalyticsEvents.CreativeCardsDismiss.Attribute.SWIPE_TOTAL, String.valueOf(totalSwipes));
        params.put(AnalyticsEvents.CreativeCardsDismiss.Attribute.SWIPE_MANUAL, String.valueOf(mSwipeManual));
        params.put(AnalyticsEvents.CreativeCardsDismiss.Attribute.SWIPE_AUTO, String.valueOf(mSwipeAuto));

        AnalyticsManager.getInstance().logEvent(AnalyticsEvents.CreativeCardsDismiss.NAME, params);
    }

    private void logNextEvent(){
        Map<String, String> params = new HashMap<>();
        String localOrientation = isLandscape() ? AnalyticsEvents.CreativeCardsNext.Value.LANDSCAPE : AnalyticsEvents.CreativeCardsNext.Value.PORTRAIT;
        String localDevice = isTablet() ? AnalyticsEvents.CreativeCardsNext.Value.TABLET : AnalyticsEvents.CreativeCardsNext.Value.SMARTPHONE;
        String context = SETTINGS_FLOW.equals(mFlow) ? AnalyticsEvents.CreativeCardsNext.Value.SETTINGS : AnalyticsEvents.CreativeCardsNext.Value.SESSION_1;
        // Computed like the dismiss event, but the counters are not reset afterwards. A later
        // dismiss on the same visit therefore reports the running totals since the last resume.
        long durationInSeconds = (System.currentTimeMillis()-mInitialTimeInSecond);
        int totalSwipes = (mSwipeAuto+mSwipeManual);
        params.put(AnalyticsEvents.CreativeCardsNext.Attribute.NAME, PlaykidsAccountSDK.getTheme().getCreative().getName());
        params.put(AnalyticsEvents.CreativeCardsNext.Attribute.CONTEXT, context);
        params.put(AnalyticsEvents.CreativeCardsNext.Attribute.DEVICE_ORIENTATION, localOrientation);
        params.put(AnalyticsEvents.CreativeCardsNext.Attribute.DEVICE_TYPE, localDevice);
        params.put(AnalyticsEvents.CreativeCardsNext.Attribute.TIME_SPENT, String.valueOf(durationInSeconds));
        params.put(AnalyticsEvents.CreativeCardsNext.Attribute.SWIPE_TOTAL, String.valueOf(totalSwipes));
        params.put(AnalyticsEvents.CreativeCardsNext.Attribute.SWIPE_MANUAL, String.valueOf(mSwipeManual));
        params.put(AnalyticsEvents.CreativeCardsNext.Attribute.SWIPE_AUTO, String.valueOf(mSwipeAuto));

        AnalyticsManager.getInstance().logEvent(AnalyticsEvents.CreativeCardsNext.NAME, params);
    }
}
