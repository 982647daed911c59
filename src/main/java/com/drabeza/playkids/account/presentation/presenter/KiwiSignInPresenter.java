/*
 * Validates the sign-in form and signs the user in through KiwiBO, passing the result to
 * KiwiSignInView. onLoginClick runs the email and password checks, each of which marks its own
 * field on the view. signIn is called only when both pass. validateFormFields is a lighter
 * emptiness check that enables or disables the login button as the user types.
 */
package com.drabeza.playkids.account.presentation.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.drabeza.kiwi.sdk.api.model.auth.SignInResultStatus;
import com.drabeza.playkids.account.R;
import com.drabeza.playkids.account.business.bo.KiwiBO;
import com.drabeza.playkids.account.business.callback.ResultCallback;
import com.drabeza.playkids.account.presentation.view.KiwiSignInView;
import com.drabeza.playkids.account.util.AppUtil;

public class KiwiSignInPresenter {

    private final KiwiBO mKiwiBO;
    private final KiwiSignInView mKiwiSignInView;
    private final Context mContext;

    // --------------------------------------------------
    // Constructors
    // --------------------------------------------------

    public KiwiSignInPresenter(@NonNull KiwiSignInView kiwiSignInView, @NonNull KiwiBO kiwiBO, @NonNull Context context){
        mKiwiSignInView = kiwiSignInView;
        mKiwiBO = kiwiBO;
        mContext = context;
    }

    // --------------------------------------------------
    // Public events
    // --------------------------------------------------

    public void onLoginClick(@NonNull String email, @NonNull String password){
        // Runs before validation, so the keyboard is hidden on every click.
        mKiwiSignInView.hideKeyboard();

        if (validateFormWithRegex(email, password)){
            mKiwiSignInView.clearFormError();
            mKiwiSignInView.showLoading();

            // Any status in onError, null included, is handed to the view unchanged.
            mKiwiBO.signIn(email, password, new ResultCallback<Void, SignInResultStatus>() {
                @Override
                public void onError(@Nullable SignInResultStatus signInResultStatus) {
                    super.onError(signInResultStatus);
                    mKiwiSignInView.onKiwiSignInError(signInResultStatus);
                }

                @Override
                public void onSuccess(@Nullable Void response) {
                    // Passes null instead of response. Since the type is Void, the value is null
                    // either way.
                    super.onSuccess(null);
                    mKiwiSignInView.onKiwiSignInSuccess();
                }
            });

        }
    }

    public void validateFormFields(@NonNull String email, @NonNull String password) {

        // Both fields must be non-empty. For example, email "a@b" with an empty password keeps the
        // button disabled.
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password))
            mKiwiSignInView.enableLoginButton();
        else
            mKiwiSignInView.disableLoginButton();

    }

    // --------------------------------------------------
    // Validations
    // --------------------------------------------------

    private boolean validateFormWithRegex(@NonNull String email, @NonNull String password) {
        // Both validators run before their results are combined, so each field shows its own
        // result. A short-circuit && would skip the password check whenever the email fails.
        boolean validateEmail = validateEmail(email);
        boolean validatePassword = validatePassword(password);

        return validateEmail && validatePassword;

    }

    private boolean validateEmail(@NonNull String email) {
        boolean isValid = true;

        if (email.length() == 0) {
            String errorMessage = mContext.getString(R.string.ERROR_EMAIL);
            mKiwiSignInView.onEmailFieldValidationFailed(errorMessage);
            isValid = false;
        } else if (!AppUtil.isEmailFieldValid(email)) {
            String errorMessage = mContext.getString(R.string.ERROR_EMAIL);
            mKiwiSignInView.onEmailFieldValidationFailed(errorMessage);
            isValid = false;
        } else {
            mKiwiSignInView.onEmailFieldValidationSucceeded();
        }

        return isValid;
    }

    private boolean validatePassword(@NonNull final String password) {
        boolean isValid = true;

        // The checks run in order, so the first failure decides the message. A 31-character
        // password containing a space shows the too-long error, not the space error. A password of
        // exactly 30 characters passes the length check.
        if (password.length() == 0) {
            isValid = false;//empty password just fails, without an error message
        } else if (password.length() > 30) {
            String errorMessage = mContext.getString(R.string.ERROR_PASSWORD_TOOLONG);
            mKiwiSignInView.onPasswordFieldValidationFailed(errorMessage);
            isValid = false;
        } else if (password.contains(" ")) {
            String errorMessage = mContext.getString(R.string.ERROR_PASSWORD_SPACE);
            mKiwiSignInView.onPasswordFieldValidationFailed(errorMessage);
            isValid = false;
        } else {

            // Reached only for 1 to 30 characters with no space character. Other whitespace, such
            // as a tab, is not rejected here.
            mKiwiSignInView.onPasswordFieldValidationSucceeded();
        }

        return isValid;
    }

}
