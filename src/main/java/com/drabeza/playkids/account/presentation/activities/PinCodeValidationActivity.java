/*
 * Screen where a user types a four-digit code sent by SMS to sign in with a phone number, acting
 * as the view half of a presenter pair. The activity collects input and turns button and keyboard
 * actions into presenter calls. The presenter answers through the view callbacks, which switch the
 * screen between its normal and wrong-code layouts and show or dismiss a loading dialog. A
 * 60-second timer, restarted on every send and on each onStart, gates when the resend button
 * appears. A successful login either returns RESULT_OK at once or goes through a welcome screen
 * whose result is passed back the same way.
 */
package com.drabeza.playkids.account.presentation.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.drabeza.kiwi.sdk.api.model.auth.SignInResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.msisdn.SendPincodeStatus;
import com.drabeza.playkids.account.R;
import com.drabeza.playkids.account.anylitics.AnalyticsManager;
import com.drabeza.playkids.account.business.bo.KiwiBOFactory;
import com.drabeza.playkids.account.business.callback.ResultCallback;
import com.drabeza.playkids.account.business.manager.CallbackManagerImpl;
import com.drabeza.playkids.account.data.model.AnalyticsEvents;
import com.drabeza.playkids.account.data.model.UserAccount;
import com.drabeza.playkids.account.presentation.custom.AndroidBug5497Workaround;
import com.drabeza.playkids.account.presentation.custom.EditTextBackEvent;
import com.drabeza.playkids.account.presentation.custom.LoadingDialog;
import com.drabeza.playkids.account.presentation.presenter.PinCodeValidationPresenter;
import com.drabeza.playkids.account.presentation.view.PinCodeValidationView;
import com.drabeza.playkids.account.util.AppUtil;
import com.drabeza.playkids.account.util.CountryUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PinCodeValidationActivity extends BaseActivity implements PinCodeValidationView {

    /**
     * Intent extra keys. The phone number and carrier information keys are also used on the intent
     * that opens the welcome screen.
     */
    public static final String FLOW_EXTRA = "flow_extra";
    public static final String PHONE_NUMBER_EXTRA = "phone_number_extra";
    public static final String CARRIER_INFORMATION_EXTRA = "carrier_information_extra";
    /**
     * Value of the flow extra that makes the login analytics event report the settings context
     * instead of the first-session one.
     */
    public static final String SETTINGS_FLOW = "settings_flow";

    /**
     * The resend button stays hidden for this long after each send or restart: 60 seconds, counted
     * down in one-second ticks.
     */
    private static final long PIN_CODE_SEND_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(60);

    private String mFlow;
    private String mPhoneNumber;
    private String mCountryDialCode;
    private String mCountryNameCode;
    /**
     * Counts only invalid-credential failures, never generic errors, and is reported with the
     * login success event.
     */
    private int mWrongPinCodeErrorCount;

    // UI
    private TextView mTextViewPinCodeError;
    private TextView mTextViewSmsArgument;
    private EditTextBackEvent mEditTextPinCode;
    private Button mButtonLogin, mButtonSendCode, mButtonResendCode;
    private CoordinatorLayout mCoordinatorLayoutSnackbarContainer;

    // Presenter
    private PinCodeValidationPresenter mPinCodeValidationPresenter;
    /**
     * True once a countdown has finished or been stopped. The wrong-code layout checks it so it
     * does not reveal the resend button before the wait is over.
     */
    private boolean mCanShowResendButton = false;
    private CountDownTimer mPinCodeResendButtonTimer;

    // Loading
    private LoadingDialog mLoadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_code_validation);

        // Retrieve values
        mFlow = getIntent().getStringExtra(FLOW_EXTRA);
        mPhoneNumber = getIntent().getStringExtra(PHONE_NUMBER_EXTRA);
        // These two extras use literal keys rather than constants. All three values below must be
        // non-empty, or the activity finishes.
        mCountryDialCode = getIntent().getStringExtra("country_dial_code_extra");
        mCountryNameCode = getIntent().getStringExtra("country_name_code");

        if (TextUtils.isEmpty(mPhoneNumber) || TextUtils.isEmpty(mCountryDialCode) || TextUtils.isEmpty(mCountryNameCode)) {
            finish();
        }

        // The presenter gets this activity as its view, so its callbacks land on the
        // PinCodeValidationView methods below.
        mPinCodeValidationPresenter = new PinCodeValidationPresenter(this,
                new KiwiBOFactory().getKiwiBO());

        // Init
        findViews();
        configBaseViews(true);
        configViews();
        configListeners();

        if (AppUtil.isImmersiveModeEnabled(getApplicationContext())) {
            AndroidBug5497Workaround.assistActivity(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i(PinCodeValidationActivity.class.getSimpleName(), "result code: " + resultCode);
        Log.i(PinCodeValidationActivity.class.getSimpleName(), "request code " + requestCode);

        // Only the welcome screen is started with the KiwiEmailLogin request code. Its RESULT_OK
        // is passed on to this activity's caller so the whole login chain closes together.
        if (RESULT_OK == resultCode
                && requestCode == CallbackManagerImpl.RequestCodeOffset.KiwiEmailLogin.toRequestCode()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping cancels the countdown and leaves the resend button visible. onStart then
        // restarts the timer and hides the button again for another 60 seconds.
        stopPinCodeReSendButtonTimer();
    }

    @Override
    protected void onStart() {
        super.onStart();
        startPinCodeReSendButtonTimer();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    // PinCodeValidationView

    @Override
    public void showPinCodeValidationLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new dialog is built on every call. hidePinCodeValidationLoading and
                // onPinLoginSuccess act on whichever dialog was created last.
                mLoadingDialog = new LoadingDialog(PinCodeValidationActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                mLoadingDialog.showInitialState(getString(R.string.PIN_CODE_VALIDATION_LOADING_TITLE),
                        getString(R.string.PIN_CODE_VALIDATION_LOADING_SUBTITLE));
            }
        });
    }

    @Override
    public void hidePinCodeValidationLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismissWithDelay();
            }
        });
    }

    @Override
    public void onPinLoginError(@Nullable SignInResultStatus signInResultStatus) {
        hidePinCodeValidationLoading();
        // Only a rejected code switches to the wrong-code layout. Any other status, null included,
        // shows the generic snackbar and keeps the current layout.
        if (SignInResultStatus.SERVER_ERROR_INVALID_CREDENTIAL == signInResultStatus) {
            mWrongPinCodeErrorCount++;
            showPinCodeValidationError();
        } else {
            showErrorMessage(getString(R.string.ERROR_UNKNOW), mCoordinatorLayoutSnackbarContainer);
        }
    }

    @Override
    public void onPinLoginSuccess(@Nullable final UserAccount userAccount) {
        // The event is logged before branching, so both success paths report it, along with the
        // wrong-code count collected so far.
        logLogInEvent();

        // A missing account, an unsubscribed user or missing carrier information all end the
        // screen with RESULT_OK and skip the welcome screen.
        if (userAccount == null || !userAccount.isSubscribed() || userAccount.getCarrierInformation() == null) {
            setResult(RESULT_OK);
            finish();
            return;
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Subscribed carrier users go on to the welcome screen
                    mLoadingDialog.showFinalStateWithDelay(getString(R.string.LOADING_DONE),
                            1000, new ResultCallback<Void, Void>() {
                                @Override
                                public void onSuccess(@Nullable Void data) {
                                    super.onSuccess(data);
                                    final Intent intent = new Intent(PinCodeValidationActivity.this, PhoneNumberWelcomeActivity.class);
                                    intent.putExtra(PinCodeValidationActivity.CARRIER_INFORMATION_EXTRA, userAccount.getCarrierInformation());
                                    intent.putExtra(PinCodeValidationActivity.PHONE_NUMBER_EXTRA, mPhoneNumber);
                                    startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.KiwiEmailLogin.toRequestCode());
                                }
                            }
                    );
                }
            });
        }
    }

    @Override
    public void onPinSendError(@Nullable SendPincodeStatus sendPincodeStatus) {
        // Every status, a connection failure and null included, shows the generic error.
        showErrorMessage(getString(R.string.ERROR_UNKNOW), mCoordinatorLayoutSnackbarContainer);
    }

    @Override
    public void hideKeyBoard() {
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view attached to this window supplies a valid token for hiding the keyboard, so the
        // login button's token is used.
        inputMethodManager.hideSoftInputFromWindow(mButtonLogin.getWindowToken(), 0);
    }

    // Methods

    private void findViews() {
        mEditTextPinCode = (EditTextBackEvent) findViewById(R.id.editText_pincode);
        mTextViewPinCodeError = (TextView) findViewById(R.id.textView_pin_code_error);
        mTextViewSmsArgument = (TextView) findViewById(R.id.textView_sms_argument);
        mButtonSendCode = (Button) findViewById(R.id.button_send_pin_code);
        mButtonLogin = (Button) findViewById(R.id.button_login);
        mButtonResendCode = (Button) findViewById(R.id.button_resend_code);
        mCoordinatorLayoutSnackbarContainer = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_snackbar_container);
    }

    private void configViews() {

        configNormalButtonDrawable(mButtonLogin);
        configLinkedButtonDrawable(mButtonResendCode);

        // The last argument asks for the formatted variant of the number. The result is inserted
        // into the SMS hint text, which is parsed as HTML.
        final String phoneNumber = CountryUtil.getFormattedPhoneByCountry(mCountryDialCode, mPhoneNumber, mCountryNameCode, true);
        // From API 24 the two-argument fromHtml with legacy mode is used. Older releases only have
        // the one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            mTextViewSmsArgument.setText(
                    Html.fromHtml(getString(R.string.PIN_CODE_VALIDATION_ARGUMENT, phoneNumber), Html.FROM_HTML_MODE_LEGACY));
            mButtonResendCode.setText(Html.fromHtml(getString(R.string.PIN_CODE_VALIDATION_RESEND_CODE), Html.FROM_HTML_MODE_LEGACY));

        } else {
            mTextViewSmsArgument.setText(Html.fromHtml(getString(R.string.PIN_CODE_VALIDATION_ARGUMENT, phoneNumber)));
            mButtonResendCode.setText(Html.fromHtml(getString(R.string.PIN_CODE_VALIDATION_RESEND_CODE)));
        }

        // Before any countdown finishes the flag is false. INVISIBLE hides the button but keeps
        // its space in the layout, unlike GONE.
        if (true == mCanShowResendButton) {
            mButtonResendCode.setVisibility(View.VISIBLE);
        } else {
            mButtonResendCode.setVisibility(View.INVISIBLE);
        }
    }

    private void configListeners() {

        mEditTextPinCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No op
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // No op
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The login button follows the length of the text after every edit: enabled at
                // exactly four characters and disabled otherwise. For example, "123" disables it
                // and "1234" enables it.
                if (isPinCodeFilled()) {
                    enableContinueButton();
                } else {
                    disableContinueButton();
                }
            }
        });

        mEditTextPinCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean result = false;
                // Masking keeps only the action bits of actionId, so extra flag bits do not stop
                // the Done case from matching.
                switch (actionId & EditorInfo.IME_MASK_ACTION) {

                    case EditorInfo.IME_ACTION_DONE:
                        // The Done key calls the presenter with the current text directly and does
                        // not check the four-character rule. The login number is the dial code
                        // joined to the number, e.g. "44" and "7700900123" give "447700900123".
                        // Sending a code passes them separately.
                        mPinCodeValidationPresenter.onLoginClick(getPinCode(), mCountryDialCode.concat(mPhoneNumber));
                        result = true;
                        break;
                }
                return result;
            }
        });

        mEditTextPinCode.setOnEditTextImeBackListener(new EditTextBackEvent.EditTextImeBackListener() {
            @Override
            public void onImeBack(EditTextBackEvent ctrl, String text) {
                // When the keyboard is closed with back, immersive mode is turned on again through
                // the base activity.
                enableImmersiveMode();
            }
        });

        mButtonSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending a code restarts the countdown, which hides the resend button, then
                // restores the normal layout before asking the presenter to send the SMS. The
                // resend button below does the same.
                startPinCodeReSendButtonTimer();
                hidePinCodeValidationError();
                mPinCodeValidationPresenter.onPinCodeSend(mPhoneNumber, mCountryDialCode);
            }
        });

        mButtonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPinCodeValidationPresenter.onLoginClick(getPinCode(), mCountryDialCode.concat(mPhoneNumber));
            }
        });

        mButtonResendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPinCodeReSendButtonTimer();
                hidePinCodeValidationError();
                mPinCodeValidationPresenter.onPinCodeSend(mPhoneNumber, mCountryDialCode);
            }
        });
    }

    private boolean isPinCodeFilled() {
        // Length is the only check here. Any four characters count as filled.
        return (mEditTextPinCode.getEditableText().length() == 4);
    }

    private void enableContinueButton() {
        mButtonLogin.setEnabled(true);
    }

    private void disableContinueButton() {
        mButtonLogin.setEnabled(false);
    }

    private String getPinCode() {
        return mEditTextPinCode.getText().toString();
    }

    private void clearPinCode() {
        mEditTextPinCode.setText("");
    }

    private void showPinCodeValidationError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Wrong-code layout: the error text and the send-code button appear, and the SMS
                // hint and the resend button are removed. The activated state lets the field's
                // drawable show the error look.
                mTextViewPinCodeError.setVisibility(View.VISIBLE);

                mButtonSendCode.setVisibility(View.VISIBLE);
                mTextViewSmsArgument.setVisibility(View.GONE);
                mButtonResendCode.setVisibility(View.GONE);
                mEditTextPinCode.setActivated(true);
            }
        });
    }

    private void hidePinCodeValidationError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTextViewPinCodeError.setVisibility(View.GONE);

                mButtonSendCode.setVisibility(View.GONE);
                mTextViewSmsArgument.setVisibility(View.VISIBLE);
                // The resend button only comes back if its countdown has already finished or been
                // stopped. Otherwise the running timer reveals it later.
                if (true == mCanShowResendButton) {
                    mButtonResendCode.setVisibility(View.VISIBLE);
                }
                mEditTextPinCode.setActivated(false);
            }
        });
    }

    private void startPinCodeReSendButtonTimer() {
        mCanShowResendButton = false;
        mButtonResendCode.setVisibility(View.INVISIBLE);

        // Any running countdown is cancelled first, so only one timer can ever finish and show the
        // button.
        if (mPinCodeResendButtonTimer != null) {
            mPinCodeResendButtonTimer.cancel();
            mPinCodeResendButtonTimer = null;
        }

        mPinCodeResendButtonTimer = new CountDownTimer(PIN_CODE_SEND_TIMEOUT_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // no-op
            }

            @Override
            public void onFinish() {
                // If the wrong-code layout is showing when the 60 seconds run out, the resend
                // button stays hidden and the flag stays false. It only appears after a later send
                // restarts the timer.
                if (mButtonSendCode.getVisibility() != View.VISIBLE) {
                    mButtonResendCode.setVisibility(View.VISIBLE);
                    mCanShowResendButton = true;
                }
            }
        };
        mPinCodeResendButtonTimer.start();
    }

    private void stopPinCodeReSendButtonTimer() {
        if (mPinCodeResendButtonTimer != null) {
            mPinCodeResendButtonTimer.cancel();
            mPinCodeResendButtonTimer = null;
        }
        // Stopping counts as the wait being over, so the button is shown and the flag is set even
        // if the 60 seconds had not passed.
        mCanShowResendButton = true;
        mButtonResendCode.setVisibility(View.VISIBLE);
    }

    private void logLogInEvent() {
        final Map<String, String> map = new HashMap<>();

        final String deviceOrientation = isLandscape() ?
                AnalyticsEvents.LoginSuccess.Value.LANDSCAPE
                : AnalyticsEvents.LoginSuccess.Value.PORTRAIT;

        // A null or unknown flow falls into the first-session context, because the constant's
        // equals returns false for both.
        final String context = SETTINGS_FLOW.equals(mFlow) ?
                AnalyticsEvents.LoginSuccess.Value.SETTINGS
                : AnalyticsEvents.LoginSuccess.Value.SESSION_1;

        final String deviceType = isTablet() ?
                AnalyticsEvents.LoginSuccess.Value.TABLET
                : AnalyticsEvents.LoginSuccess.Value.SMARTPHONE;

        map.put(AnalyticsEvents.LoginSuccess.Attribute.CONTEXT, context);
        map.put(AnalyticsEvents.LoginSuccess.Attribute.CREDENTIAL, AnalyticsEvents.LoginSuccess.Value.PHONE_NUMBER);
        map.put(AnalyticsEvents.LoginSuccess.Attribute.DEVICE_ORIENTATION, deviceOrientation);
        map.put(AnalyticsEvents.LoginSuccess.Attribute.DEVICE_TYPE, deviceType);
        // The wrong-code count is sent as text. For example, two rejected codes before success are
        // reported as "2".
        map.put(AnalyticsEvents.LoginSuccess.Attribute.ERROR_PHONE_WRONG_PIN, String.valueOf(mWrongPinCodeErrorCount));

        AnalyticsManager.getInstance().logEvent(AnalyticsEvents.LoginSuccess.NAME, map);
    }
}
