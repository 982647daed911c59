/*
 * Hosts a multi-step purchase flow inside one activity by swapping fragments into a single
 * container and reporting the final outcome to the callback manager held by FlowManager. The
 * caller must pass a DirectBillingProduct and may pass a user email; with an email the flow starts
 * at the credit card form, otherwise at the email form. Each fragment is wired to this activity
 * through loading, error, success and next listeners, and its next listener calls loadFlow with
 * the next flow name. That method either shows another fragment and adjusts the shared Back, Next
 * and Play Store buttons, or finishes the activity and reports a result code. The screen
 * orientation is locked at creation so the flow keeps its rotation while the steps change.
 */
package com.drabeza.directbilling.presentation;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drabeza.directbilling.R;
import com.drabeza.directbilling.anylitics.AnalyticsManager;
import com.drabeza.directbilling.business.manager.FlowManager;
import com.drabeza.directbilling.listener.OnErrorListener;
import com.drabeza.directbilling.listener.OnLoadingListener;
import com.drabeza.directbilling.listener.OnNextListener;
import com.drabeza.directbilling.listener.OnSuccessListener;
import com.drabeza.directbilling.model.DirectBillingProduct;
import com.drabeza.directbilling.model.RequestCodeOffset;
import com.drabeza.directbilling.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class DirectBillingFlowActivity extends BaseActivity {

    /**
     * Names of the three terminal flows, matched in the loadFlow switch: each finishes the
     * activity and reports a result instead of showing a fragment.
     */
    public static final String SUCCESS_FLOW = "SUCCESS_FLOW";

    public static final String ALREADY_SUBSCRIBED_FLOW = "ALREADY_SUBSCRIBED_FLOW";

    public static final String PLAY_STORE_FLOW = "PLAY_STORE_FLOW";

    /**
     * Required intent extra holding a Serializable DirectBillingProduct; onCreate closes the
     * activity when it is absent or of another type. The same key is reused in the credit card
     * fragment's arguments.
     */
    public static final String PRODUCT_EXTRA = "PRODUCT";

    /**
     * Optional caller-supplied email; a non-empty value skips the email form. The key is also used
     * for the email in the credit card fragment's arguments.
     */
    public static final String USER_EMAIL_EXTRA = "USER_EMAIL_EXTRA";

    private LinearLayout mLinearLayoutGooglePlayButtonContainer;

    private RelativeLayout mRelativeLayoutLoading;

    private Button mButtonBack;

    private Button mButtonNext;

    private Button mButtonPlayStore;

    /**
     * Fragment that receives Next clicks; loadFlow replaces it on each step and the Back handler
     * reassigns it after popping the back stack.
     */
    private BasicFragment mCurrentFragment;

    private DirectBillingProduct mDirectBillingProduct;

    private String mUserEmail;

    /**
     * Set when the caller supplied an email or once the credit card step has been loaded; read
     * only when that step decides whether the Back button is shown.
     */
    private boolean mNeedToHideBackButton;

    /**
     * Built from getSimpleName() at class load, so these are not compile-time constants; a string
     * switch cannot use them as case labels, which is why loadFlow compares them with equals in
     * its default branch.
     */
    public static final String EMAIL_FORM_FLOW = EmailFormFragment.class.getSimpleName();

    public static final String SIGN_IN_FLOW = SignInFragment.class.getSimpleName();

    public static final String CREDIT_CARD_FORM_FLOW = CreditCardFormFragment.class.getSimpleName();

    public static final String PREMIUM_SUBSCRIPTON_WELCOME_FLOW = PremiumSubscriptionWelcomeFragment.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNeedToHideBackButton = false;

        setContentView(R.layout.activity_direct_billing_flow);

        // get data passed from external call
        Intent intent = getIntent();
        // Both checks are needed because the extra may exist with a value of another type;
        // returning here stops the rest of setup from running with a null product.
        if (!intent.hasExtra(PRODUCT_EXTRA) ||
                !(intent.getSerializableExtra(PRODUCT_EXTRA) instanceof DirectBillingProduct)) {
            Toast.makeText(this, "Error, missing mandatory parameter (PRODUCT_EXTRA)", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        mDirectBillingProduct = (DirectBillingProduct) intent.getSerializableExtra(PRODUCT_EXTRA);

        mUserEmail = intent.getStringExtra(USER_EMAIL_EXTRA);
        // A supplied email means the user was identified before this screen, so there is no
        // earlier step to go back to.
        if (!TextUtils.isEmpty(mUserEmail)) {
            mNeedToHideBackButton = true;
        }

        // lock the current orientation
        lockScreenOrientation();

        // Views must be looked up before configViews and configListeners use them, and
        // configFragments runs last because loadFlow changes those views and wires listeners to
        // the new fragment.
        findViews();

        configViews();

        configListeners();

        configFragments();
    }

    @Override
    public void onBackPressed() {
        // Back ends the whole flow rather than popping a fragment: it reports a cancellation under
        // the DirectBilling request code, lets the current fragment react through its finish
        // listener, then closes the activity.
        FlowManager.getInstance().getCallbackManager().onActivityResult(RequestCodeOffset.DirectBilling.toRequestCode(), Activity.RESULT_CANCELED, null);

        if (mCurrentFragment != null && mCurrentFragment.getOnFinishListener() != null) {
            mCurrentFragment.getOnFinishListener().onFinish();
        }

        finish();
    }

    private void findViews() {
        mLinearLayoutGooglePlayButtonContainer = (LinearLayout) findViewById(R.id.linearLayout_google_button_container);
        mRelativeLayoutLoading = (RelativeLayout) findViewById(R.id.relativeLayout_loading);
        mButtonBack = (Button) findViewById(R.id.button_back);
        mButtonNext = (Button) findViewById(R.id.button_next);
        mButtonPlayStore = (Button) findViewById(R.id.button_play_store);
    }

    private void configViews() {
        // The two-argument fromHtml exists only from API 24 (N); older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mButtonPlayStore.setText(Html.fromHtml(getString(R.string.DIRECT_BILLING_PLAY_STORE), Html.FROM_HTML_MODE_LEGACY));
        } else {
            mButtonPlayStore.setText(Html.fromHtml(getString(R.string.DIRECT_BILLING_PLAY_STORE)));
        }
    }

    private void configFragments() {
        // Chooses the first step: with no email the user enters one, otherwise the credit card
        // form opens directly with that email.
        if (TextUtils.isEmpty(mUserEmail)) {
            loadFlow(EMAIL_FORM_FLOW, null);
        } else {
            loadFlow(CREDIT_CARD_FORM_FLOW, mUserEmail);
        }
    }

    private void configListeners() {
        mButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentFragment != null) {
                    // The pop is immediate, so the entry count read below already reflects the
                    // stack after the pop.
                    getSupportFragmentManager().popBackStackImmediate();

                    FragmentManager fragManager = getSupportFragmentManager();

                    int count = getSupportFragmentManager().getBackStackEntryCount();

                    // Picks the fragment at position count - 1 of the manager's list, or position
                    // 0 when the stack is empty. Example: email form then sign-in gives two
                    // entries; Back pops to one, so position 0 (the email form) becomes current
                    // and the button is hidden.
                    mCurrentFragment = (BasicFragment) fragManager.getFragments().get(count > 0 ? count - 1 : count);

                    // hide back button, if needed
                    if (count == 1) {
                        mButtonBack.setVisibility(View.GONE);
                    }
                }
            }
        });

        mButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentFragment != null) {
                    // The fragment validates its own input and moves the flow on through its next
                    // listener, which calls loadFlow.
                    mCurrentFragment.next();
                }
            }
        });

        mButtonPlayStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is logged before loadFlow finishes the activity and reports
                // the Play Store outcome.
                logGooglePlayEvent();

                loadFlow(PLAY_STORE_FLOW, null);
            }
        });
    }

    private void loadFlow(@NonNull String flowName, @Nullable Object extraData) {
        switch (flowName) {
            case SUCCESS_FLOW:
                finish();

                // Reports success under the DirectBilling request code; ALREADY_SUBSCRIBED_FLOW
                // below reports RESULT_CANCELED under the same code.
                FlowManager.getInstance().getCallbackManager().onActivityResult(RequestCodeOffset.DirectBilling.toRequestCode(), Activity.RESULT_OK, null);

                break;
            case ALREADY_SUBSCRIBED_FLOW:
                finish();

                FlowManager.getInstance().getCallbackManager().onActivityResult(RequestCodeOffset.DirectBilling.toRequestCode(), Activity.RESULT_CANCELED, null);
                break;
            case PLAY_STORE_FLOW:
                finish();

                // Uses a different request code, GooglePlayPurchase, with RESULT_OK, so the
                // receiver can tell that the user chose the store purchase path.
                FlowManager.getInstance().getCallbackManager().onActivityResult(RequestCodeOffset.GooglePlayPurchase.toRequestCode(), Activity.RESULT_OK, null);
                break;
            default:
                // Each known fragment flow creates a new fragment, names its back stack entry and
                // queues the button changes for that step.
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                if (EMAIL_FORM_FLOW.equals(flowName)) {
                    mCurrentFragment = new EmailFormFragment();

                    fragmentTransaction.addToBackStack(EmailFormFragment.class.getSimpleName());

                    // runOnUiThread runs the block at once when already on the main thread and
                    // otherwise posts it, so these view changes land on the main thread whichever
                    // thread called loadFlow.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLinearLayoutGooglePlayButtonContainer.setVisibility(View.GONE);

                            mButtonBack.setVisibility(View.GONE);
                            mButtonNext.setText(getString(R.string.DIRECT_BILLING_NEXT));
                        }
                    });
                } else if (SIGN_IN_FLOW.equals(flowName)) {
                    // A String passed by the previous step replaces the stored email; any other
                    // extra keeps the email already held by the activity.
                    if (extraData instanceof String) {
                        mUserEmail = (String) extraData;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString(SignInFragment.USER_EMAIL_EXTRA, mUserEmail);

                    mCurrentFragment = new SignInFragment();
                    mCurrentFragment.setArguments(bundle);

                    fragmentTransaction.addToBackStack(SignInFragment.class.getSimpleName());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLinearLayoutGooglePlayButtonContainer.setVisibility(View.GONE);

                            mButtonBack.setVisibility(View.VISIBLE);
                            mButtonNext.setText(getString(R.string.DIRECT_BILLING_NEXT));
                        }
                    });
                } else if (CREDIT_CARD_FORM_FLOW.equals(flowName)) {
                    // update hide option for back button
                    mNeedToHideBackButton = true;

                    if (extraData instanceof String) {
                        mUserEmail = (String) extraData;
                    }

                    // The credit card fragment gets both the email and the product, under the same
                    // keys this activity reads from its own intent.
                    Bundle bundle = new Bundle();
                    bundle.putString(USER_EMAIL_EXTRA, mUserEmail);
                    bundle.putSerializable(PRODUCT_EXTRA, mDirectBillingProduct);

                    mCurrentFragment = new CreditCardFormFragment();
                    mCurrentFragment.setArguments(bundle);

                    fragmentTransaction.addToBackStack(EmailFormFragment.class.getSimpleName());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mNeedToHideBackButton) {
                                mButtonBack.setVisibility(View.GONE);
                            } else {
                                mButtonBack.setVisibility(View.VISIBLE);
                            }

                            // The Play Store option is shown on the credit card step; the email
                            // and sign-in steps hide it, and the welcome step leaves it as it was.
                            mLinearLayoutGooglePlayButtonContainer.setVisibility(View.VISIBLE);
                            mButtonNext.setText(getString(R.string.DIRECT_BILLING_OKAY));
                        }
                    });
                } else if (PREMIUM_SUBSCRIPTON_WELCOME_FLOW.equals(flowName)) {
                    mCurrentFragment = new PremiumSubscriptionWelcomeFragment();

                    fragmentTransaction.addToBackStack(PremiumSubscriptionWelcomeFragment.class.getSimpleName());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The welcome step cannot go back, and Next is relabelled as the
                            // confirmation button.
                            mButtonBack.setVisibility(View.GONE);
                            mButtonNext.setText(getString(R.string.DIRECT_BILLING_OKAY));
                        }
                    });
                }

                if (mCurrentFragment != null) {
                    // Listeners are attached before the transaction is committed, so the
                    // fragment's callbacks are connected before it is shown.
                    configFragmentListener(mCurrentFragment);

                    fragmentTransaction.replace(R.id.flow_fragment, mCurrentFragment);
                    // Allows the commit even after the activity state has been saved, accepting
                    // that this step may be lost if the state is later restored.
                    fragmentTransaction.commitAllowingStateLoss();
                }

                break;
        }
    }

    /**
     * Routes the four fragment callbacks to this activity: loading toggles the overlay, errors and
     * successes show messages, and next moves the flow through loadFlow.
     */
    private void configFragmentListener(@NonNull BasicFragment fragment) {
        fragment.setOnLoadingListener(new OnLoadingListener() {
            @Override
            public void onLoadingShow() {
                showLoading();
            }

            @Override
            public void onLoadingHide() {
                hideLoading();
            }
        });

        fragment.setOnErrorListener(new OnErrorListener() {
            @Override
            public void onError(@NonNull String errorMessage) {
                showErrorMessage(errorMessage);
            }
        });

        fragment.setOnSuccessListener(new OnSuccessListener() {
            @Override
            public void onSuccess(@NonNull String message, boolean showOkButton) {
                showSuccessMessage(message, showOkButton);
            }
        });

        fragment.setOnNextListener(new OnNextListener() {
            @Override
            public void onNext(@NonNull String nextFlowName, @Nullable Object extraData) {
                loadFlow(nextFlowName, extraData);
            }
        });
    }

    /**
     * The overlay is changed through runOnUiThread so fragments may report loading from any
     * thread.
     */
    private void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRelativeLayoutLoading.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRelativeLayoutLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the error in a snackbar on a black background when the layout has the coordinator
     * container, falling back to a long toast when it does not.
     */
    private void showErrorMessage(@NonNull String message) {
        View view = findViewById(R.id.coordinatorLayout_snackbar_container);

        if (view != null) {
            Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);

            View snackBarView = snackbar.getView();
            snackBarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));

            snackbar.show();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    private void showSuccessMessage(@NonNull String message, boolean showOkButton) {
        View view = findViewById(R.id.coordinatorLayout_snackbar_container);

        if (view != null) {
            // The indefinite duration keeps the success message on screen; when showOkButton is
            // true the OK action is the way to close it.
            final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);

            if (showOkButton) {
                snackbar.setAction(R.string.DIRECT_BILLING_OKAY, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The snackbar variable is final so the click listener can capture it and
                        // dismiss that same instance.
                        snackbar.dismiss();
                    }
                });
            }

            View snackBarView = snackbar.getView();
            snackBarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.black));

            snackbar.show();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    private void lockScreenOrientation() {
        // Rotation is measured from the device's natural orientation, while the configuration
        // reports the actual portrait or landscape shape of the screen.
        int currentOrientation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // True when the device's natural orientation is portrait. Example: a phone upright has
        // rotation 0 and portrait true, giving true, so PORTRAIT is locked; a tablet whose natural
        // orientation is landscape, held that way, has rotation 0 and portrait false, giving
        // false, so LANDSCAPE is locked.
        boolean naturalPortrait = (currentOrientation == Surface.ROTATION_0 || currentOrientation == Surface.ROTATION_180) == portrait;
        // Maps the current display rotation to a fixed requested orientation so the screen stays
        // put during the flow, taking the device's natural orientation into account. Any value
        // other than 0, 90 or 180 degrees is treated as 270 degrees.
        switch (currentOrientation) {
            case Surface.ROTATION_0:
                setRequestedOrientation(naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Surface.ROTATION_90:
                // With a portrait-natural device, a 90 degree turn is landscape; with a
                // landscape-natural device, the same turn shows portrait upside down.
                setRequestedOrientation(naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case Surface.ROTATION_180:
                setRequestedOrientation(naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            default:
                setRequestedOrientation(naturalPortrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void unlockScreenOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Records which kind of device the user was on when choosing the Play Store option, as one
     * attribute on a fixed event name.
     */
    private void logGooglePlayEvent() {
        Map<String, String> googlePlayEvent = new HashMap<>();
        googlePlayEvent.put("Device type", AppUtil.isTablet() ? "Tablet" : "SmartPhone");

        AnalyticsManager.getInstance().logEvent("DIRECT BILLING - GooglePlay", googlePlayEvent);
    }

}
