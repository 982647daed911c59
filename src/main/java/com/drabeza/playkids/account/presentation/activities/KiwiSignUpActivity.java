/*
 * Runs the email and password sign-up screen. Taps and every edit go to KiwiSignUpPresenter, which
 * reports back through the KiwiSignUpView methods: loading, per-field validation, enabling the
 * button, and success or error. The presenter's callbacks wrap UI work in runOnUiThread. The
 * loading dialog is created in showLoading, and the success and error paths use it after that. The
 * flow extra picks how a finished sign-up ends: SINGLE_FLOW opens ProfilesInfoActivity, and any
 * other value returns RESULT_OK to the caller. Error counters build up over the session and are
 * sent with the dismiss and success analytics events.
 */
package com.drabeza.playkids.account.presentation.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.drabeza.kiwi.sdk.api.model.auth.SignInResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignUpResultStatus;
import com.drabeza.playkids.account.R;
import com.drabeza.playkids.account.anylitics.AnalyticsManager;
import com.drabeza.playkids.account.business.PlaykidsAccountSDK;
import com.drabeza.playkids.account.business.bo.KiwiBOFactory;
import com.drabeza.playkids.account.business.callback.ResultCallback;
import com.drabeza.playkids.account.business.manager.CallbackManagerImpl;
import com.drabeza.playkids.account.data.model.AnalyticsEvents;
import com.drabeza.playkids.account.presentation.custom.AndroidBug5497Workaround;
import com.drabeza.playkids.account.presentation.custom.EditTextBackEvent;
import com.drabeza.playkids.account.presentation.custom.LoadingDialog;
import com.drabeza.playkids.account.presentation.presenter.KiwiSignUpPresenter;
import com.drabeza.playkids.account.presentation.view.KiwiSignUpView;
import com.drabeza.playkids.account.util.AppUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the view half of the presenter pair, and relies on BaseActivity for shared styling,
 * error display, immersive mode and the orientation and device checks.
 */
public class KiwiSignUpActivity extends BaseActivity implements KiwiSignUpView {


    /**
     * When the flow extra equals this value, a finished sign-up opens ProfilesInfoActivity instead
     * of handing a result back to the launching activity.
     */
    public static final String SINGLE_FLOW = "single_flow";
    /**
     * Intent extra key read once in onCreate into mFlow.
     */
    public static final String FLOW_EXTRA = "flow_extra";
    /**
     * Extra key that carries the typed email, both in the result Intent and in the Intent that
     * opens the profile screen.
     */
    public static final String EXTRA_EMAIL = "email";

    private KiwiSignUpPresenter mKiwiSignUpPresenter;

    /**
     * When mFlow equals this, analytics report the SETTINGS context; any other value, including
     * null, reports SESSION_1.
     */
    private final String SETTINGS_FLOW = "settings_flow";

    private Button mButtonSignUp;
    private Button mButtonFacebookSignUp;
    private EditTextBackEvent mEditTextEmail;
    private EditTextBackEvent mEditTextPassword;
    private LoadingDialog mLoadingDialog;
    private TextInputLayout mTextInputLayoutEmail;
    private TextInputLayout mTextInputLayoutPassword;
    private ScrollView mScrollView;

    //Analytics
    private int mEmailPasswordNotValidErrorCount = 0;
    /**
     * Raised once for each email validation failure the presenter reports, so one bad email
     * re-checked on several keystrokes counts several times.
     */
    private int mEmailNotValidErrorCount = 0;
    /**
     * Raised only when the server answers that the credential already exists.
     */
    private int mEmailAccountAlreadyExistsErrorCount = 0;

    /**
     * Decided once in onCreate; it controls whether the Facebook button and its separator become
     * visible.
     */
    private boolean mIsFacebookAvailable;
    /**
     * getStringExtra returns null when the extra is absent, so this can be null. Every comparison
     * calls equals on a constant, so null simply matches no flow.
     */
    private String mFlow = "";
    private Button mButtonPrivacyPolicyAndTerms;
    private CoordinatorLayout mCoordinatorLayoutSnackbarContainer;
    private LinearLayout mLinearLayoutSeparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must run before configViews and configListeners, since both dereference the
        // view fields it fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kiwi_signup);

        mFlow = getIntent().getStringExtra(FLOW_EXTRA);

        // The activity is passed both as the context and as the view the presenter reports back
        // to.
        mKiwiSignUpPresenter = new KiwiSignUpPresenter(this, new KiwiBOFactory().getKiwiBO(), this);
        String country = PlaykidsAccountSDK.getCountry();
        // A null or empty SDK country falls back to the device's own country.
        mIsFacebookAvailable = AppUtil.isFacebookAvailable(TextUtils.isEmpty(country) ? AppUtil.getDeviceCountry(this.getApplicationContext()) : country);

        findViews();

        configBaseViews(true);
        configViews();
        configListeners();

        // Runs after mFlow is read, because the event's context attribute depends on it.
        logOpenEvent();

        if (AppUtil.isImmersiveModeEnabled(getApplicationContext())) {
            AndroidBug5497Workaround.assistActivity(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful Facebook login result is acted on; any other request code or result
        // code is left to the superclass.
        if (Activity.RESULT_OK == resultCode && requestCode == CallbackManagerImpl.RequestCodeOffset.FacebookLogin.toRequestCode()) {
            if (SINGLE_FLOW.equals(mFlow)) {
                // No email is passed here, so openProfileIntent adds no email extra.
                openProfileIntent(null);
            } else {
                // Unlike the email path, this result carries no Intent with an email.
                setResult(Activity.RESULT_OK);
            }
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // The dismiss event is logged after the superclass handles back, and it carries the error
        // counters as they stand at that moment.
        super.onBackPressed();
        logDismissEvent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button goes through onBackPressed, so it also logs the dismiss
                // event.
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The casts depend on the layout declaring these exact widget types; a mismatch throws
     * ClassCastException at startup.
     */
    private void findViews() {
        mScrollView = (ScrollView) findViewById(R.id.scrollview);
        mTextInputLayoutEmail = (TextInputLayout) findViewById(R.id.textInputLayout_user_name);
        mTextInputLayoutPassword = (TextInputLayout) findViewById(R.id.textInputLayout_password);
        mEditTextEmail = (EditTextBackEvent) findViewById(R.id.editText_user_name);
        mEditTextPassword = (EditTextBackEvent) findViewById(R.id.editText_password);
        mButtonFacebookSignUp = (Button) findViewById(R.id.button_facebook_login);
        mButtonSignUp = (Button) findViewById(R.id.button_login);
        mButtonPrivacyPolicyAndTerms = (Button) findViewById(R.id.button_privacy_police_and_terms);
        mLinearLayoutSeparator = (LinearLayout) findViewById(R.id.linearLayout_separator);
        mCoordinatorLayoutSnackbarContainer = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_snackbar_container);

    }

    private void configListeners() {

        // A layout change, such as the keyboard resizing the window, is followed by a posted
        // scroll, so the scroll runs after layout ends. It scrolls to the bottom of the focused
        // field's input layout so the field and its error line stay visible.
        mScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mEditTextPassword.isFocused()) {
                            mScrollView.smoothScrollTo(0, mTextInputLayoutPassword.getBottom());
                        }

                        if (mEditTextEmail.isFocused()) {
                            mScrollView.smoothScrollTo(0, mTextInputLayoutEmail.getBottom());
                        }
                    }
                });
            }
        });

        mButtonSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text goes to the presenter untrimmed; validation and sign-up are left
                // entirely to it.
                String email = mEditTextEmail.getText().toString();
                String password = mEditTextPassword.getText().toString();

                mKiwiSignUpPresenter.onSignUpClick(email, password);
            }
        });

        mButtonFacebookSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mKiwiSignUpPresenter.onFacebookLoginClick(mFlow);
            }
        });

        mButtonPrivacyPolicyAndTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mKiwiSignUpPresenter.onPrivacyPolicyAndTermsClick(mFlow);
            }
        });

        // Runs on both gaining and losing focus, since hasFocus is not checked here.
        mEditTextEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.smoothScrollTo(0, mTextInputLayoutEmail.getBottom());
                    }
                });
            }
        });

        mEditTextPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.smoothScrollTo(0, mTextInputLayoutPassword.getBottom());
                        }
                    });

                    // When the password gains focus while an error is shown, it is wiped. Clearing
                    // it fires afterTextChanged, which removes the error and revalidates the form.
                    if (mTextInputLayoutPassword.getError() != null) {
                        mEditTextPassword.getText().clear();
                    }
                }
            }
        });

        mEditTextEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clean error message when typing
                mTextInputLayoutEmail.setError(null);

                // Every edit revalidates both fields together, and the presenter answers through
                // the validation and button callbacks below.
                mKiwiSignUpPresenter.validateFormFields(mEditTextEmail.getText().toString(), mEditTextPassword.getText().toString());
            }
        });

        mEditTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clean error message when typing
                mTextInputLayoutPassword.setError(null);

                mKiwiSignUpPresenter.validateFormFields(mEditTextEmail.getText().toString(), mEditTextPassword.getText().toString());
            }
        });

        // When the keyboard is closed with back, immersive mode is restored; both fields share
        // this behavior.
        mEditTextEmail.setOnEditTextImeBackListener(new EditTextBackEvent.EditTextImeBackListener() {
            @Override
            public void onImeBack(EditTextBackEvent ctrl, String text) {
                enableImmersiveMode();
            }
        });

        mEditTextPassword.setOnEditTextImeBackListener(new EditTextBackEvent.EditTextImeBackListener() {
            @Override
            public void onImeBack(EditTextBackEvent ctrl, String text) {
                enableImmersiveMode();
            }
        });
    }

    private void configViews() {
        // Turning errors on up front keeps space for the error line, so the layout does not jump
        // when an error first appears.
        mTextInputLayoutEmail.setErrorEnabled(true);
        mTextInputLayoutPassword.setErrorEnabled(true);

        configNormalButtonDrawable(mButtonSignUp);
        configLinkedButtonDrawable(mButtonPrivacyPolicyAndTerms);

        // When Facebook is not available, these views keep whatever visibility the layout gives
        // them.
        if (mIsFacebookAvailable) {
            mLinearLayoutSeparator.setVisibility(View.VISIBLE);
            mButtonFacebookSignUp.setVisibility(View.VISIBLE);
        }

        Spanned text;
        // On Android N and later the flag form of Html.fromHtml is used, and FROM_HTML_MODE_LEGACY
        // keeps the same parsing as the one-argument call on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The themed text is looked up by the upper-cased language code of the default locale,
            // for example "en" becomes "EN".
            text = Html.fromHtml(PlaykidsAccountSDK.getTheme().getCreative().getArgumentButton().getText(Locale.getDefault().getLanguage().toUpperCase()), Html.FROM_HTML_MODE_LEGACY);
        } else {
            text = Html.fromHtml(PlaykidsAccountSDK.getTheme().getCreative().getArgumentButton().getText(Locale.getDefault().getLanguage().toUpperCase()));
        }

        mButtonPrivacyPolicyAndTerms.setText(text);
    }


    @Override
    public void onKiwiSignUpSuccess() {

        // The email is read before the async work so the final callback returns the value present
        // at success.
        final String email = mEditTextEmail.getText().toString();

        // The success event goes out right away, before the one-second done state, so it is sent
        // even if the screen closes early.
        logSignUpEvent();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Expects mLoadingDialog to exist, meaning showLoading ran earlier. The done text
                // stays for 1000 ms before the callback routes the user.
                mLoadingDialog.showFinalStateWithDelay(getString(R.string.LOADING_DONE), 1000L, new ResultCallback<Void, Void>() {
                    @Override
                    public void onSuccess(@Nullable Void result) {
                        super.onSuccess(result);

                        if (SINGLE_FLOW.equals(mFlow)) {
                            // The email goes on to the profile screen, where an empty value is
                            // left out.
                            openProfileIntent(email);
                        } else {
                            Intent response = new Intent();
                            response.putExtra(EXTRA_EMAIL, email);
                            KiwiSignUpActivity.this.setResult(Activity.RESULT_OK, response);
                        }

                        // finish runs on both branches, after the profile screen starts or the
                        // result is set.
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onKiwiSignUpError(SignUpResultStatus status) {

        String errorMessage;
        // A null status, or any status other than the two checked, shows the generic request
        // error.
        if (status != null) {
            if (SignUpResultStatus.SERVER_ERROR_CREDENTIAL_ALREADY_EXISTS == status) {
                errorMessage = getString(R.string.ERROR_ACCOUNTEXISTS);
                // Only this status feeds the already-exists counter; connection and generic
                // failures are not counted.
                mEmailAccountAlreadyExistsErrorCount++;

            } else if (SignUpResultStatus.SERVER_ERROR_CONNECTION_FAILURE == status) {
                errorMessage = getString(R.string.ERROR_INTERNET);
            } else {
                errorMessage = getString(R.string.ERROR_REQUEST_GENERIC);
            }
        } else {
            errorMessage = getString(R.string.ERROR_REQUEST_GENERIC);
        }

        final String message = errorMessage;

        // The dialog is dismissed before the message is shown, so the snackbar appears once the
        // loading state is gone.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();

                showErrorMessage(message, mCoordinatorLayoutSnackbarContainer);
            }
        });

    }

    @Override
    public void onKiwiSignInError(@Nullable SignInResultStatus signInResultStatus) {
        String errorMessage;

        // The null-safe comparisons order means a null status falls through to the generic
        // message.
        if (SignInResultStatus.ERROR_CREDENTIAL_DOES_NOT_EXIST == signInResultStatus) {
            errorMessage = getString(R.string.ERROR_ACCOUNTNOTEXIST);
        } else if (SignInResultStatus.SERVER_ERROR_CONNECTION_FAILURE == signInResultStatus) {
            errorMessage = getString(R.string.ERROR_INTERNET);
        } else if (SignInResultStatus.SERVER_ERROR_INVALID_CREDENTIAL == signInResultStatus) {
            errorMessage = getString(R.string.ERROR_WRONGCREDENTIAL);
        } else {
            errorMessage = getString(R.string.ERROR_REQUEST_GENERIC);
        }

        final String message = errorMessage;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();

                showErrorMessage(message, mCoordinatorLayoutSnackbarContainer);
            }
        });

    }

    /**
     * A new dialog is built on each call and replaces the reference, so hideLoading always acts on
     * the most recent one.
     */
    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog = new LoadingDialog(KiwiSignUpActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                mLoadingDialog.showInitialState(getString(R.string.SIGNUP_LOADING_TITLE), getString(R.string.LOADING_SUBTITLE));
            }
        });
    }

    /**
     * Reads mLoadingDialog when the posted runnable runs, not when hideLoading is called.
     */
    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismissWithDelay();
            }
        });
    }

    @Override
    public void hideKeyboard() {
        // The sign-up button's window token is used because any view in the window works for
        // hiding the soft keyboard.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mButtonSignUp.getWindowToken(), 0);
    }

    @Override
    public void enableSignUpButton() {
        mButtonSignUp.setEnabled(true);
    }

    @Override
    public void disableSignUpButton() {
        mButtonSignUp.setEnabled(false);
    }

    /**
     * Counts every reported email failure, then shows the message on the email layout.
     */
    @Override
    public void onEmailFieldValidationFailed(@NonNull String errorMessage) {

        mEmailNotValidErrorCount += 1;

        mTextInputLayoutEmail.setError(errorMessage);
    }

    @Override
    public void onPasswordFieldValidationFailed(@NonNull String errorMessage) {

        // Despite the field name, this counts password failures; it is reported as the
        // password-not-valid attribute.
        mEmailPasswordNotValidErrorCount += 1;

        mTextInputLayoutPassword.setError(errorMessage);
    }

    /**
     * Clears both field errors without changing any counter.
     */
    @Override
    public void clearFormError() {
        onPasswordFieldValidationSucceeded();
        onEmailFieldValidationSucceeded();
    }

    @Override
    public void onPasswordFieldValidationSucceeded() {
        mTextInputLayoutPassword.setError(null);
    }

    @Override
    public void onEmailFieldValidationSucceeded() {
        mTextInputLayoutEmail.setError(null);
    }

    /**
     * The email extra is added only when non-empty, so a null or empty email from the Facebook
     * path leaves it out. The profile screen always gets SINGLE_FLOW as its flow.
     */
    private void openProfileIntent(@Nullable final String email) {
        Intent intent = new Intent(getApplicationContext(), ProfilesInfoActivity.class);

        if (!TextUtils.isEmpty(email)) {
            intent.putExtra(EXTRA_EMAIL, email);
        }
        intent.putExtra(ProfilesInfoActivity.FLOW_EXTRA, SINGLE_FLOW);

        startActivity(intent);
    }

    /**
     * Sets all three error counters back to zero.
     */
    private void resetEventsCounter() {
        mEmailPasswordNotValidErrorCount = 0;
        mEmailNotValidErrorCount = 0;
        mEmailAccountAlreadyExistsErrorCount = 0;
    }

    /**
     * Sent once from onCreate, and the credential is always recorded as EMAIL, even when Facebook
     * is shown.
     */
    private void logOpenEvent() {
        Map<String, String> attributes = new HashMap<>();

        String orientation = isLandscape() ? AnalyticsEvents.SignUpOpen.Value.LANDSCAPE : AnalyticsEvents.SignUpOpen.Value.PORTRAIT;
        String context = SETTINGS_FLOW.equals(mFlow) ? AnalyticsEvents.SignUpOpen.Value.SETTINGS : AnalyticsEvents.SignUpOpen.Value.SESSION_1;
        String deviceType = isTablet() ? AnalyticsEvents.SignUpOpen.Value.TABLET : AnalyticsEvents.SignUpOpen.Value.SMARTPHONE;

        attributes.put(AnalyticsEvents.SignUpOpen.Attribute.CONTEXT, context);
        attributes.put(AnalyticsEvents.SignUpOpen.Attribute.CREDENTIAL, AnalyticsEvents.SignUpOpen.Value.EMAIL);
        attributes.put(AnalyticsEvents.SignUpOpen.Attribute.DEVICE_ORIENTATION, orientation);
        attributes.put(AnalyticsEvents.SignUpOpen.Attribute.DEVICE_TYPE, deviceType);

        AnalyticsManager.getInstance().logEvent(AnalyticsEvents.SignUpOpen.NAME, attributes);
    }

    /**
     * Sends the three error counters as decimal strings, for example two email failures gives "2".
     * Both Facebook error attributes are always "0".
     */
    private void logDismissEvent() {
        Map<String, String> attributes = new HashMap<>();

        String orientation = isLandscape() ? AnalyticsEvents.SignUpDismiss.Value.LANDSCAPE : AnalyticsEvents.SignUpDismiss.Value.PORTRAIT;
        String context = SETTINGS_FLOW.equals(mFlow) ? AnalyticsEvents.SignUpDismiss.Value.SETTINGS : AnalyticsEvents.SignUpDismiss.Value.SESSION_1;
        String deviceType = isTablet() ? AnalyticsEvents.SignUpDismiss.Value.TABLET : AnalyticsEvents.SignUpDismiss.Value.SMARTPHONE;

        attributes.put(AnalyticsEvents.SignUpDismiss.Attribute.CONTEXT, context);
        attributes.put(AnalyticsEvents.SignUpDismiss.Attribute.CREDENTIAL, AnalyticsEvents.SignUpDismiss.Value.EMAIL);
        attributes.put(AnalyticsEvents.SignUpDismiss.Attribute.DEVICE_ORIENTATION, orientation);
        attributes.put(AnalyticsEvents.SignUpDismiss.Attribute.DEVICE_TYPE, deviceType);
        attributes.put(AnalyticsEvents.SignUpDismiss.Attribute.ERROR_EMAIL_NOT_VALID, String.valueOf(mEmailNotValidErrorCount));
        attributes.put(AnalyticsEvents.SignUpDismiss.Attribute.ERROR_PASSWORD_NOT_VALID, String.valueOf(mEmailPasswordNotValidErrorCount));
        attributes.put(AnalyticsEvents.SignUpDismiss.Attribute.ERROR_ACCOUNT_ALREADY_EXISTS, String.valueOf(mEmailAccountAlreadyExistsErrorCount));
        attributes.put(AnalyticsEvents.SignUpDismiss.Attribute.ERROR_FACEBOOK_REMOVED_EMAIL, "0");
        attributes.put(AnalyticsEvents.SignUpDismiss.Attribute.ERROR_FACEBOOK_NOT_LOGGED, "0");

        AnalyticsManager.getInstance().logEvent(AnalyticsEvents.SignUpDismiss.NAME, attributes);
    }

    /**
     * Same attributes as the dismiss event but under the success event name, with the counters
     * taken when sign-up succeeds.
     */
    private void logSignUpEvent() {
        Map<String, String> attributes = new HashMap<>();

        String orientation = isLandscape() ? AnalyticsEvents.SignUpSuccess.Value.LANDSCAPE : AnalyticsEvents.SignUpSuccess.Value.PORTRAIT;
        String context = SETTINGS_FLOW.equals(mFlow) ? AnalyticsEvents.SignUpSuccess.Value.SETTINGS : AnalyticsEvents.SignUpSuccess.Value.SESSION_1;
        String deviceType = isTablet() ? AnalyticsEvents.SignUpSuccess.Value.TABLET : AnalyticsEvents.SignUpSuccess.Value.SMARTPHONE;

        attributes.put(AnalyticsEvents.SignUpSuccess.Attribute.CONTEXT, context);
        attributes.put(AnalyticsEvents.SignUpSuccess.Attribute.CREDENTIAL, AnalyticsEvents.SignUpSuccess.Value.EMAIL);
        attributes.put(AnalyticsEvents.SignUpSuccess.Attribute.DEVICE_ORIENTATION, orientation);
        attributes.put(AnalyticsEvents.SignUpSuccess.Attribute.DEVICE_TYPE, deviceType);
        attributes.put(AnalyticsEvents.SignUpSuccess.Attribute.ERROR_EMAIL_NOT_VALID, String.valueOf(mEmailNotValidErrorCount));
        attributes.put(AnalyticsEvents.SignUpSuccess.Attribute.ERROR_PASSWORD_NOT_VALID, String.valueOf(mEmailPasswordNotValidErrorCount));
        attributes.put(AnalyticsEvents.SignUpSuccess.Attribute.ERROR_ACCOUNT_ALREADY_EXISTS, String.valueOf(mEmailAccountAlreadyExistsErrorCount));
        attributes.put(AnalyticsEvents.SignUpSuccess.Attribute.ERROR_FACEBOOK_REMOVED_EMAIL, "0");
        attributes.put(AnalyticsEvents.SignUpSuccess.Attribute.ERROR_FACEBOOK_NOT_LOGGED, "0");

        AnalyticsManager.getInstance().logEvent(AnalyticsEvents.SignUpSuccess.NAME, attributes);
    }
}
