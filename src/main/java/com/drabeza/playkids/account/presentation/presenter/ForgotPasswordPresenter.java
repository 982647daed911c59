/*
 * Handles the forgot-password form. The email's format is checked locally, then the Kiwi service
 * is asked whether an account uses that email, and only then is a recovery email requested. Each
 * step reports to ForgotPasswordView, mapping status values to strings from the Context: missing
 * account, network failure or a generic error. validateFormFields only toggles the send button
 * based on emptiness; the full format check runs on send.
 */
package com.drabeza.playkids.account.presentation.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.drabeza.kiwi.sdk.api.model.auth.CheckCredentialExistsStatus;
import com.drabeza.kiwi.sdk.api.model.auth.email.ForgotPasswordResultStatus;
import com.drabeza.playkids.account.R;
import com.drabeza.playkids.account.business.bo.KiwiBO;
import com.drabeza.playkids.account.business.callback.ResultCallback;
import com.drabeza.playkids.account.presentation.view.ForgotPasswordView;
import com.drabeza.playkids.account.util.AppUtil;

public class ForgotPasswordPresenter {

    private final ForgotPasswordView mForgotPasswordView;
    private final KiwiBO mKiwiBO;
    private final Context mContext;

    // --------------------------------------------------
    // Constructors
    // --------------------------------------------------

    public ForgotPasswordPresenter(@NonNull ForgotPasswordView forgotPasswordView, @NonNull KiwiBO kiwiBO, @NonNull Context context){
        mForgotPasswordView = forgotPasswordView;
        mKiwiBO = kiwiBO;
        mContext = context;
    }

    // --------------------------------------------------
    // Public events
    // --------------------------------------------------

    public void onSendClick(@NonNull final String email){
        // Runs before validation, so the keyboard is hidden whether or not the email passes.
        mForgotPasswordView.hideKeyboard();

        // The validator already marks the field as failed or succeeded on the view. A false result
        // therefore needs no further handling here.
        if (validateEmailWithRegex(email)){
            mForgotPasswordView.clearFormError();
            mForgotPasswordView.showLoading();

            // The existence check runs first, so an unknown email gets the account-does-not-exist
            // message without recoverPassword ever being called.
            mKiwiBO.checkEmailsExists(email, new ResultCallback< Void, CheckCredentialExistsStatus>() {

                @Override
                public void onError(@Nullable CheckCredentialExistsStatus checkCredentialExistsStatus) {
                    super.onError(checkCredentialExistsStatus);

                    if (CheckCredentialExistsStatus.CREDENTIAL_DOES_NOT_EXIST == checkCredentialExistsStatus) {
                        String errorMessage = mContext.getString(R.string.ERROR_ACCOUNTNOTEXIST);
                        mForgotPasswordView.onSendEmailCredentialDoesNotExistError(errorMessage);

                    } else {
                        // Only NETWORK_ERROR maps to the internet message. Every other status,
                        // including null, gets the generic request error.
                        String errorMessage = CheckCredentialExistsStatus.NETWORK_ERROR == checkCredentialExistsStatus ?
                                mContext.getString(R.string.ERROR_INTERNET) :
                                mContext.getString(R.string.ERROR_REQUEST_GENERIC);

                        mForgotPasswordView.onSendEmailGenericError(errorMessage);

                    }
                }

                @Override
                public void onSuccess(@Nullable Void response) {
                    super.onSuccess(response);

                    // Reached only after the existence check succeeds. recoverPassword can still
                    // report CREDENTIAL_NOT_FOUND, which shows the same message as the check
                    // above.
                    mKiwiBO.recoverPassword(email, new ResultCallback<Void, ForgotPasswordResultStatus>() {
                        @Override
                        public void onError(@Nullable ForgotPasswordResultStatus forgotPasswordResultStatus) {
                            super.onError(forgotPasswordResultStatus);

                            if (ForgotPasswordResultStatus.CREDENTIAL_NOT_FOUND == forgotPasswordResultStatus) {
                                String errorMessage = mContext.getString(R.string.ERROR_ACCOUNTNOTEXIST);
                                mForgotPasswordView.onSendEmailCredentialDoesNotExistError(errorMessage);

                            } else {
                                // SERVER_ERROR_CONNECTION_FAILURE plays the role here that
                                // NETWORK_ERROR plays in the existence check; anything else, null
                                // included, is generic.
                                String errorMessage = ForgotPasswordResultStatus.SERVER_ERROR_CONNECTION_FAILURE == forgotPasswordResultStatus ?
                                        mContext.getString(R.string.ERROR_INTERNET) :
                                        mContext.getString(R.string.ERROR_REQUEST_GENERIC);
                                mForgotPasswordView.onSendEmailGenericError(errorMessage);

                            }
                        }

                        @Override
                        public void onSuccess(@Nullable Void response) {
                            super.onSuccess(response);
                            mForgotPasswordView.onSendEmailSuccess();
                        }
                    });
                }
            });
        }
    }

    public void validateFormFields(@NonNull String email) {

        // Any non-empty text enables the button, even "a". The format check waits until
        // onSendClick.
        if (!TextUtils.isEmpty(email))
            mForgotPasswordView.enableLoginButton();
        else
            mForgotPasswordView.disableLoginButton();
    }

    // --------------------------------------------------
    // Validations
    // --------------------------------------------------

    private boolean validateEmailWithRegex(@NonNull String email) {
        boolean isValid = true;

        // Empty text is caught before AppUtil.isEmailFieldValid is called, and both failures show
        // the same ERROR_EMAIL string. The method returns true only after the view has been told
        // the field is valid.
        if (email.length() == 0) {
            String errorMessage = mContext.getString(R.string.ERROR_EMAIL);
            mForgotPasswordView.onEmailFieldValidationFailed(errorMessage);
            isValid = false;
        } else if (!AppUtil.isEmailFieldValid(email)) {
            String errorMessage = mContext.getString(R.string.ERROR_EMAIL);
            mForgotPasswordView.onEmailFieldValidationFailed(errorMessage);
            isValid = false;
        } else {
            mForgotPasswordView.onEmailFieldValidationSucceeded();
        }

        return isValid;
    }

}
