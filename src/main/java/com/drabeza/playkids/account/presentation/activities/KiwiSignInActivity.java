/*
 * Runs an email and password sign-in screen that hands user input to KiwiSignInPresenter and shows
 * whatever the presenter reports back through the KiwiSignInView callbacks. Text edits send both
 * field values to the presenter for validation, and a login click sends them for sign-in. Success
 * and error callbacks may arrive off the UI thread, so they post their dialog and snackbar work
 * through runOnUiThread. The screen ends with RESULT_OK either after the loading dialog's final
 * state or when the Facebook login request returns OK. Open, dismiss and success analytics events
 * share the flow context and two error counters kept on the activity.
 */
package com.drabeza.playkids.account.presentation.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.drabeza.kiwi.sdk.api.model.auth.SignInResultStatus;
import com.drabeza.playkids.account.R;
import com.drabeza.playkids.account.anylitics.AnalyticsManager;
import com.drabeza.playkids.account.business.bo.KiwiBOFactory;
import com.drabeza.playkids.account.business.callback.ResultCallback;
import com.drabeza.playkids.account.business.manager.CallbackManagerImpl;
import com.drabeza.playkids.account.data.model.AnalyticsEvents;
import com.drabeza.playkids.account.presentation.custom.AndroidBug5497Workaround;
import com.drabeza.playkids.account.presentation.custom.EditTextBackEvent;
import com.drabeza.playkids.account.presentation.custom.LoadingDialog;
import com.drabeza.playkids.account.presentation.presenter.KiwiSignInPresenter;
import com.drabeza.playkids.account.presentation.view.KiwiSignInView;
import com.drabeza.playkids.account.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The SignIn activity.
 */
public class KiwiSignInActivity extends BaseActivity implements KiwiSignInView {
    /**
     * Intent extra key read in onCreate into mFlow; only the value equal to SETTINGS_FLOW changes
     * the analytics context.
     */
    public final String FLOW_EXTRA = "flow_extra";
    private final String SETTINGS_FLOW = "settings_flow";

    private KiwiSignInPresenter mKiwiSignInPresenter;

    private TextInputLayout mTextInputLayoutEmail;
    private TextInputLayout mTextInputLayoutPassword;
    private EditTextBackEvent mEditTextEmail;
    private EditTextBackEvent mEditTextPassword;
    private Button mButtonLogin;
    private Button mButtonForgotPassword;
    private CoordinatorLayout mCoordinatorLayoutSnackbarContainer;
    private LoadingDialog mLoadingDialog;

    /**
     * A missing extra leaves this null after onCreate; SETTINGS_FLOW.equals(null) is false, so
     * analytics then report SESSION_1.
     */
    private String mFlow = "";

    /**
     * Both counters start at zero, are incremented only in onKiwiSignInError, and are never reset,
     * so dismiss and success events report totals for the whole life of the activity, e.g. two
     * wrong passwords then success sends "2".
     */
    private int mEmailDoesntExistsErrorCount = 0;
    private int mEmailWrongCredentialsErrorCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kiwi_signin);

        // The presenter must exist before configListeners, because every listener calls it.
        mKiwiSignInPresenter = new KiwiSignInPresenter(this, new KiwiBOFactory().getKiwiBO(), this.getApplicationContext());
        // Read before logOpenEvent, which uses mFlow to choose the event context.
        mFlow = getIntent().getStringExtra(FLOW_EXTRA);

        // setContentView must come first, since findViews looks the views up in that layout, and
        // configViews and configListeners use the fields it fills.
        findViews();
        configBaseViews(true);
        configViews();
        configListeners();

        logOpenEvent();

        // The workaround is applied only when immersive mode is on.
        if (AppUtil.isImmersiveModeEnabled(this.getApplicationContext())) {
            AndroidBug5497Workaround.assistActivity(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result carrying the FacebookLogin request code closes this screen with
        // RESULT_OK; any other result leaves it open.
        if (RESULT_OK == resultCode) {
            if (requestCode == CallbackManagerImpl.RequestCodeOffset.FacebookLogin.toRequestCode()) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The dismiss event is logged after super.onBackPressed; the toolbar home button also
        // routes here, so both exits log it.
        super.onBackPressed();
        logDismissEvent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        boolean handled = false;
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Find views and store them to the according fields.
     */
    private void findViews() {
        mTextInputLayoutEmail = (TextInputLayout) findViewById(R.id.textInputLayout_user_name);
        mTextInputLayoutPassword = (TextInputLayout) findViewById(R.id.textInputLayout_password);
        mEditTextEmail = (EditTextBackEvent) findViewById(R.id.editText_user_name);
        mEditTextPassword = (EditTextBackEvent) findViewById(R.id.editText_password);
        mButtonLogin = (Button) findViewById(R.id.button_login);
        mButtonForgotPassword = (Button) findViewById(R.id.button_forgot_password);
        mCoordinatorLayoutSnackbarContainer = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_snackbar_container);
    }

    /**
     * Configure generic view settings, like error display and buttons.
     */
    private void configViews() {
        mTextInputLayoutEmail.setErrorEnabled(true);
        mTextInputLayoutPassword.setErrorEnabled(true);

        configNormalButtonDrawable(mButtonLogin);
        configLinkedButtonDrawable(mButtonForgotPassword);
    }

    /**
     * Configure click and text changed listeners from the views of this activity.
     */
    private void configListeners() {
        mButtonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = mEditTextEmail.getText().toString();
                String password = mEditTextPassword.getText().toString();

                mKiwiSignInPresenter.onLoginClick(email, password);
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
                // Clears the email error first; the presenter gets both fields' current text,
                // because its check covers the whole form rather than the field just edited.
                mTextInputLayoutEmail.setError(null);
                mKiwiSignInPresenter.validateFormFields(mEditTextEmail.getText().toString(), mEditTextPassword.getText().toString());
            }
        });

        mEditTextPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the password field gains focus while it shows an error, its text is wiped;
                // that clear fires the password watcher, which removes the error and revalidates
                // with an empty password.
                if(hasFocus && mTextInputLayoutPassword.getError() != null){
                    mEditTextPassword.getText().clear();
                }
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
                mTextInputLayoutPassword.setError(null);
                mKiwiSignInPresenter.validateFormFields(mEditTextEmail.getText().toString(), mEditTextPassword.getText().toString());
            }
        });

        mButtonForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent forgotIntent = new Intent(KiwiSignInActivity.this, ForgotPasswordActivity.class);
                startActivity(forgotIntent);
            }
        });

        mEditTextEmail.setOnEditTextImeBackListener(new EditTextBackEvent.EditTextImeBackListener() {
            @Override
            public void onImeBack(EditTextBackEvent v, String text) {
                // Immersive mode is turned back on whenever this listener fires for the email
                // field.
                enableImmersiveMode();
            }
        });

        mEditTextPassword.setOnEditTextImeBackListener(new EditTextBackEvent.EditTextImeBackListener() {
            @Override
            public void onImeBack(EditTextBackEvent v, String text) {
                enableImmersiveMode();
            }
        });
    }

    @Override
    public void onKiwiSignInSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mLoadingDialog is created only in showLoading, so this expects showLoading to
                // have run first; the final state stays for 1000 ms before the callback sets
                // RESULT_OK and finishes.
                mLoadingDialog.showFinalStateWithDelay(getString(R.string.LOADING_DONE), 1000L, new ResultCallback<Void, Void>(){

                    @Override
                    public void onSuccess(@Nullable Void result) {
                        super.onSuccess(result);

                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        });
        // Logged on the calling thread right away, before the dialog delay ends, so the success
        // event does not wait for the screen to close.
        logLogInEvent();
    }

    @Override
    public void onKiwiSignInError(@Nullable final SignInResultStatus status) {
        final String message;

        // Compared with ==, so a null status matches no branch and falls through to the generic
        // message.
        if (SignInResultStatus.ERROR_CREDENTIAL_DOES_NOT_EXIST == status) {
            message = getString(R.string.ERROR_ACCOUNTNOTEXIST);
            // Only the "does not exist" and "invalid credential" statuses are counted; connection
            // and other failures leave both counters unchanged.
            mEmailDoesntExistsErrorCount++;
        } else if (SignInResultStatus.SERVER_ERROR_CONNECTION_FAILURE == status) {
            message = getString(R.string.ERROR_INTERNET);
        } else if (SignInResultStatus.SERVER_ERROR_INVALID_CREDENTIAL == status) {
            message = getString(R.string.ERROR_WRONGCREDENTIAL);
            mEmailWrongCredentialsErrorCount++;
        } else {
            message = getString(R.string.ERROR_REQUEST_GENERIC);
        }

        // The message is resolved on the calling thread; only dismissing the dialog and showing
        // the snackbar are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                showErrorMessage(message, mCoordinatorLayoutSnackbarContainer);
            }
        });
    }

    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new dialog is built on every call and replaces the field, so hideLoading and
                // the success path act on the most recent one.
                mLoadingDialog = new LoadingDialog(KiwiSignInActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                mLoadingDialog.showInitialState(getString(R.string.LOGIN_LOADING_TITLE), getString(R.string.LOADING_SUBTITLE));
            }
        });
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismissWithDelay();
            }
        });
    }

    /**
     * Unlike the callbacks above, this and the methods below touch views directly without
     * runOnUiThread, so they must be called on the UI thread.
     */
    @Override
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Any view attached to the window supplies the token; the login button is used because it
        // always exists after findViews.
        imm.hideSoftInputFromWindow(mButtonLogin.getWindowToken(), 0);
    }

    @Override
    public void enableLoginButton() {
        mButtonLogin.setEnabled(true);
    }

    @Override
    public void disableLoginButton() {
        mButtonLogin.setEnabled(false);
    }

    @Override
    public void onEmailFieldValidationFailed(@NonNull String errorMessage) {
        mTextInputLayoutEmail.setError(errorMessage);
    }

    @Override
    public void onPasswordFieldValidationFailed(@NonNull String errorMessage) {
        mTextInputLayoutPassword.setError(errorMessage);
    }

    @Override
    public void clearFormError() {
        // Clearing both fields reuses the two success callbacks, so a change in how one field's
        // error is cleared also changes this.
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

    private void logOpenEvent() {
        final Map<String, String> properties = new HashMap<>();

        // Each property is chosen from the LoginOpen constants; the dismiss and success events
        // repeat this pattern with their own constant sets, so an attribute added here must also
        // be added in the two methods below.
        String orientation = isLandscape()
                ? AnalyticsEvents.LoginOpen.Value.LANDSCAPE :
                AnalyticsEvents.LoginOpen.Value.PORTRAIT;

        String context;
        if (SETTINGS_FLOW.equals(mFlow)) {
            context = AnalyticsEvents.LoginOpen.Value.SETTINGS;
        } else {
            context = AnalyticsEvents.LoginOpen.Value.SESSION_1;
        }
        String deviceType = isTablet() ? AnalyticsEvents.LoginOpen.Value.TABLET :
                AnalyticsEvents.LoginOpen.Value.SMARTPHONE;

        // No error counts are sent with the open event; it runs from onCreate, when both counters
        // are still zero.
        properties.put(AnalyticsEvents.LoginOpen.Attribute.CONTEXT, context);
        properties.put(AnalyticsEvents.LoginOpen.Attribute.CREDENTIAL, AnalyticsEvents.LoginOpen.Value.EMAIL);
        properties.put(AnalyticsEvents.LoginOpen.Attribute.DEVICE_ORIENTATION, orientation);
        properties.put(AnalyticsEvents.LoginOpen.Attribute.DEVICE_TYPE, deviceType);

        AnalyticsManager.getInstance().logEvent(AnalyticsEvents.LoginOpen.NAME, properties);
    }

    private void logDismissEvent() {
        final Map<String, String> properties = new HashMap<>();

        String orientation = isLandscape()
                ? AnalyticsEvents.LoginDismiss.Value.LANDSCAPE :
                AnalyticsEvents.LoginDismiss.Value.PORTRAIT;

        String context;
        if (SETTINGS_FLOW.equals(mFlow)) {
            context = AnalyticsEvents.LoginDismiss.Value.SETTINGS;
        } else {
            context = AnalyticsEvents.LoginDismiss.Value.SESSION_1;
        }
        String deviceType = isTablet() ? AnalyticsEvents.LoginDismiss.Value.TABLET :
                AnalyticsEvents.LoginDismiss.Value.SMARTPHONE;

        properties.put(AnalyticsEvents.LoginDismiss.Attribute.CONTEXT, context);
        properties.put(AnalyticsEvents.LoginDismiss.Attribute.CREDENTIAL, AnalyticsEvents.LoginDismiss.Value.EMAIL);
        properties.put(AnalyticsEvents.LoginDismiss.Attribute.DEVICE_ORIENTATION, orientation);
        properties.put(AnalyticsEvents.LoginDismiss.Attribute.DEVICE_TYPE, deviceType);
        // Counts are sent as strings because the properties map holds only string values.
        properties.put(AnalyticsEvents.LoginDismiss.Attribute.ERROR_EMAIL_EMAIL_DOESNT_EXISTS, String.valueOf(mEmailDoesntExistsErrorCount));
        properties.put(AnalyticsEvents.LoginDismiss.Attribute.ERROR_EMAIL_WRONG_CREDENTIALS, String.valueOf(mEmailWrongCredentialsErrorCount));

        AnalyticsManager.getInstance().logEvent(AnalyticsEvents.LoginDismiss.NAME, properties);
    }

    /**
     * Same fields as the dismiss event, under LoginSuccess keys, so tries that failed before a
     * successful login can be reported.
     */
    private void logLogInEvent() {
        final Map<String, String> properties = new HashMap<>();

        String orientation = isLandscape()
                ? AnalyticsEvents.LoginSuccess.Value.LANDSCAPE :
                AnalyticsEvents.LoginSuccess.Value.PORTRAIT;

        String context;
        if (SETTINGS_FLOW.equals(mFlow)) {
            context = AnalyticsEvents.LoginSuccess.Value.SETTINGS;
        } else {
            context = AnalyticsEvents.LoginSuccess.Value.SESSION_1;
        }
        String deviceType = isTablet() ? AnalyticsEvents.LoginSuccess.Value.TABLET :
                AnalyticsEvents.LoginSuccess.Value.SMARTPHONE;

        properties.put(AnalyticsEvents.LoginSuccess.Attribute.CONTEXT, context);
        properties.put(AnalyticsEvents.LoginSuccess.Attribute.CREDENTIAL, AnalyticsEvents.LoginSuccess.Value.EMAIL);
        properties.put(AnalyticsEvents.LoginSuccess.Attribute.DEVICE_ORIENTATION, orientation);
        properties.put(AnalyticsEvents.LoginSuccess.Attribute.DEVICE_TYPE, deviceType);
        properties.put(AnalyticsEvents.LoginSuccess.Attribute.ERROR_EMAIL_EMAIL_DOESNT_EXISTS, String.valueOf(mEmailDoesntExistsErrorCount));
        properties.put(AnalyticsEvents.LoginSuccess.Attribute.ERROR_EMAIL_WRONG_CREDENTIALS, String.valueOf(mEmailWrongCredentialsErrorCount));

        AnalyticsManager.getInstance().logEvent(AnalyticsEvents.LoginSuccess.NAME, properties);

    }
}
