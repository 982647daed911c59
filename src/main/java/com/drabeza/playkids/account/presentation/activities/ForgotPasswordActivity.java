/*
 * Lets the user request a password-reset email, with this activity acting as the
 * ForgotPasswordView for ForgotPasswordPresenter. Each text change goes to validateFormFields, and
 * each send click goes to onSendClick. The presenter answers through the view methods: it enables
 * or disables the send button, sets or clears the field error, and shows loading followed by
 * success or an error. The methods that touch the loading dialog post their work to the UI thread,
 * and they rely on showLoading having created mLoadingDialog first. mEmailDoesntExistsErrorCount
 * counts not-found responses and is sent with the dismiss and reset analytics events.
 */
package com.drabeza.playkids.account.presentation.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.drabeza.playkids.account.R;
import com.drabeza.playkids.account.anylitics.AnalyticsManager;
import com.drabeza.playkids.account.business.bo.KiwiBOFactory;
import com.drabeza.playkids.account.data.model.AnalyticsEvents;
import com.drabeza.playkids.account.presentation.custom.AndroidBug5497Workaround;
import com.drabeza.playkids.account.presentation.custom.EditTextBackEvent;
import com.drabeza.playkids.account.presentation.custom.LoadingDialog;
import com.drabeza.playkids.account.presentation.presenter.ForgotPasswordPresenter;
import com.drabeza.playkids.account.presentation.view.ForgotPasswordView;
import com.drabeza.playkids.account.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class ForgotPasswordActivity extends BaseActivity implements ForgotPasswordView {

    private TextInputLayout mTextInputLayoutEmail;
    private EditTextBackEvent mEditTextEmail;
    private Button mButtonSend;
    private CoordinatorLayout mCoordinatorLayoutSnackbarContainer;

    private LoadingDialog mLoadingDialog;

    private ForgotPasswordPresenter mForgotPasswordPresenter;

    /**
     * The count lives only in this instance. It starts at zero again if the activity is recreated,
     * and each not-found callback adds one.
     */
    private int mEmailDoesntExistsErrorCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgot_password);

        // The presenter gets the application context, so it does not hold a reference to the
        // activity through the context argument.
        mForgotPasswordPresenter = new ForgotPasswordPresenter(this, new KiwiBOFactory().getKiwiBO(), this.getApplicationContext());

        findViews();

        configBaseViews(true);
        configViews();
        configListeners();

        logOpenEvent();

        // The resize workaround is attached only when AppUtil reports immersive mode as enabled.
        if (AppUtil.isImmersiveModeEnabled(getApplicationContext())) {
            AndroidBug5497Workaround.assistActivity(this);
        }

    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity, then the dismiss event is logged. The
        // toolbar home button also routes here.
        super.onBackPressed();
        logDismissEvent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean methodReturned;

        switch (item.getItemId()) {
            // Home (up) is treated as back, so it also logs the dismiss event, and returning true
            // marks the item as handled.
            case android.R.id.home:
                onBackPressed();
                methodReturned = true;
                break;
            default:
                methodReturned = super.onOptionsItemSelected(item);
                break;
        }

        return methodReturned;
    }

    private void findViews() {
        mTextInputLayoutEmail = (TextInputLayout) findViewById(R.id.textInputLayout_user_name);
        mEditTextEmail = (EditTextBackEvent) findViewById(R.id.editText_email);
        mButtonSend = (Button) findViewById(R.id.button_send);
        mCoordinatorLayoutSnackbarContainer = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_snackbar_container);
    }

    private void configViews() {
        mTextInputLayoutEmail.setErrorEnabled(true);
        configNormalButtonDrawable(mButtonSend);
    }

    private void configListeners() {

        mButtonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw field text is passed unchanged, and the presenter decides whether it is
                // valid.
                mForgotPasswordPresenter.onSendClick(mEditTextEmail.getText().toString());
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
                // The old error is cleared first, so a stale message disappears even when the
                // presenter reports nothing for the new text.
                mTextInputLayoutEmail.setError(null);
                mForgotPasswordPresenter.validateFormFields(mEditTextEmail.getText().toString());
            }
        });

        mEditTextEmail.setOnEditTextImeBackListener(new EditTextBackEvent.EditTextImeBackListener() {
            @Override
            public void onImeBack(EditTextBackEvent ctrl, String text) {
                // The IME back key closes the keyboard, and immersive mode is re-enabled at that
                // moment.
                enableImmersiveMode();
            }
        });
    }

    @Override
    public void onSendEmailSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading dialog is not dismissed here. Instead it switches to its final
                // state, which quotes whatever the email field holds when this runs.
                mLoadingDialog.showFinalStateWithButton(getString(R.string.FORGOTPASS_SENT_TITLE), getString(R.string.FORGOTPASS_SENT_ARGUMENT, mEditTextEmail.getText().toString()));
            }
        });
        // This is called on the callback's thread outside the runnable, so the reset event can be
        // logged before the dialog changes.
        logResetEvent();
    }

    @Override
    public void onSendEmailGenericError(@NonNull final String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Inside this runnable the code is already on the UI thread, so hideLoading's
                // runOnUiThread dismisses the dialog immediately, before the error message is
                // shown.
                hideLoading();
                showErrorMessage(errorMessage, mCoordinatorLayoutSnackbarContainer);
            }
        });
    }

    @Override
    public void onSendEmailCredentialDoesNotExistError(@NonNull final String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                // For example, two not-found responses followed by a success make the reset event
                // carry "2".
                mEmailDoesntExistsErrorCount++;
                showErrorMessage(errorMessage, mCoordinatorLayoutSnackbarContainer);
            }
        });
    }

    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new dialog is created on each call and replaces the previous reference, so
                // hideLoading dismisses only the most recent dialog.
                mLoadingDialog = new LoadingDialog(ForgotPasswordActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                mLoadingDialog.showInitialState(getString(R.string.FORGOTPASS_LOADING_TITLE), getString(R.string.LOADING_SUBTITLE));
            }
        });
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
            }
        });
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The send button's window token identifies this activity's window, which is what the
        // input method needs to close the keyboard.
        imm.hideSoftInputFromWindow(mButtonSend.getWindowToken(), 0);
    }

    @Override
    public void enableLoginButton() {
        mButtonSend.setEnabled(true);
    }

    @Override
    public void disableLoginButton() {
        mButtonSend.setEnabled(false);
    }

    @Override
    public void onEmailFieldValidationFailed(@NonNull String message) {
        mTextInputLayoutEmail.setError(message);
    }

    @Override
    public void clearFormError() {
        // Clearing the form error and reporting a successful validation have the same effect: the
        // error text is removed.
        onEmailFieldValidationSucceeded();
    }

    @Override
    public void onEmailFieldValidationSucceeded() {
        mTextInputLayoutEmail.setError(null);
    }

    private void logOpenEvent() {

        Map<String, String> params = new HashMap<String, String>();
        // Orientation and device type are read when the event is logged, not when the activity was
        // created.
        String deviceOrientation = isLandscape() ? AnalyticsEvents.ForgotPasswordOpen.Value.LANDSCAPE : AnalyticsEvents.ForgotPasswordOpen.Value.PORTRAIT;
        String deviceType = isTablet() ? AnalyticsEvents.ForgotPasswordOpen.Value.TABLET : AnalyticsEvents.ForgotPasswordOpen.Value.SMARTPHONE;

        params.put(AnalyticsEvents.ForgotPasswordOpen.Attribute.DEVICE_ORIENTATION, deviceOrientation);
        params.put(AnalyticsEvents.ForgotPasswordOpen.Attribute.DEVICE_TYPE, deviceType);

        AnalyticsManager.getInstance().logEvent(AnalyticsEvents.ForgotPasswordOpen.NAME, params);
    }

    private void logDismissEvent() {

        Map<String, String> params = new HashMap<String, String>();
        String deviceOrientation = isLandscape() ? AnalyticsEvents.ForgotPasswordDismiss.Value.LANDSCAPE : AnalyticsEvents.ForgotPasswordDismiss.Value.PORTRAIT;
        String deviceType = isTablet() ? AnalyticsEvents.ForgotPasswordDismiss.Value.TABLET : AnalyticsEvents.ForgotPasswordDismiss.Value.SMARTPHONE;

        params.put(AnalyticsEvents.ForgotPasswordDismiss.Attribute.DEVICE_ORIENTATION, deviceOrientation);
        params.put(AnalyticsEvents.ForgotPasswordDismiss.Attribute.DEVICE_TYPE, deviceType);
        // The not-found count is sent as a decimal string, for example "0" when no such error
        // occurred before the user left.
        params.put(AnalyticsEvents.ForgotPasswordDismiss.Attribute.ERROR_EMAIL_EMAIL_DOESNT_EXISTS, String.valueOf(mEmailDoesntExistsErrorCount));

        AnalyticsManager.getInstance().logEvent(AnalyticsEvents.ForgotPasswordDismiss.NAME, params);
    }

    private void logResetEvent() {

        Map<String, String> params = new HashMap<String, String>();
        String deviceOrientation = isLandscape() ? AnalyticsEvents.ForgotPasswordReset.Value.LANDSCAPE : AnalyticsEvents.ForgotPasswordReset.Value.PORTRAIT;
        String deviceType = isTablet() ? AnalyticsEvents.ForgotPasswordReset.Value.TABLET : AnalyticsEvents.ForgotPasswordReset.Value.SMARTPHONE;

        params.put(AnalyticsEvents.ForgotPasswordReset.Attribute.DEVICE_ORIENTATION, deviceOrientation);
        params.put(AnalyticsEvents.ForgotPasswordReset.Attribute.DEVICE_TYPE, deviceType);
        // The count covers the not-found responses received before this successful send.
        params.put(AnalyticsEvents.ForgotPasswordReset.Attribute.ERROR_EMAIL_EMAIL_DOESNT_EXISTS, String.valueOf(mEmailDoesntExistsErrorCount));

        AnalyticsManager.getInstance().logEvent(AnalyticsEvents.ForgotPasswordReset.NAME, params);
    }

}
