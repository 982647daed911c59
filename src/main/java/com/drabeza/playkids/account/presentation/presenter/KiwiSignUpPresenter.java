/*
 * Drives an email sign-up form: it checks email and password locally, reports field errors through
 * the view, and on a valid form chains three remote calls on KiwiBO: sign-up, then sign-in with
 * the same credentials, then an account update carrying the email. Each step starts only from the
 * previous step's onSuccess, so a failure stops the chain and goes to the view's matching error
 * method. Facebook and privacy-policy clicks are handed to a new AccountFlowBOImpl together with
 * the hosting activity.
 */
package com.drabeza.playkids.account.presentation.presenter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.drabeza.kiwi.sdk.api.model.account.UpdateAccountContextResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignInResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignUpResultStatus;
import com.drabeza.playkids.account.R;
import com.drabeza.playkids.account.business.bo.AccountFlowBOImpl;
import com.drabeza.playkids.account.business.bo.KiwiBO;
import com.drabeza.playkids.account.business.callback.ResultCallback;
import com.drabeza.playkids.account.data.model.UserAccount;
import com.drabeza.playkids.account.presentation.view.KiwiSignUpView;
import com.drabeza.playkids.account.util.AppUtil;

public class KiwiSignUpPresenter {


    private final KiwiSignUpView mKiwiSignUpView;
    private final KiwiBO mKiwiBO;
    /**
     * Application context taken from the activity and used only to resolve error strings;
     * mActivity is kept for the flows that need the activity itself.
     */
    private final Context mContext;
    private final Activity mActivity;

    public KiwiSignUpPresenter(@NonNull KiwiSignUpView view, @NonNull KiwiBO kiwiBO, @NonNull Activity activity) {
        this.mKiwiSignUpView = view;
        this.mKiwiBO = kiwiBO;
        this.mContext = activity.getApplicationContext();
        this.mActivity = activity;
    }

    public void onSignUpClick(@NonNull final String email, @NonNull final String password) {
        mKiwiSignUpView.hideKeyboard();
        // No request is made unless both fields pass; on failure the validators have already sent
        // field-level messages to the view, and loading is never shown.
        if (validateFormWithRegex(email, password)) {
            mKiwiSignUpView.clearFormError();
            mKiwiSignUpView.showLoading();
            mKiwiBO.signUp(email.toLowerCase(), password, new ResultCallback<Void, SignUpResultStatus>() {
                @Override
                public void onError(@Nullable SignUpResultStatus error) {
                    super.onError(error);
                    mKiwiSignUpView.onKiwiSignUpError(error);
                }

                @Override
                public void onSuccess(@Nullable Void result) {
                    super.onSuccess(null);

                    // Built before sign-in so the nested callbacks can capture it; it carries only
                    // the email.
                    final UserAccount account = new UserAccount();
                    account.setEmail(email);

                    // Sign-in is started from inside the sign-up success callback, so it runs only
                    // after sign-up has reported success.
                    mKiwiBO.signIn(email, password, new ResultCallback<Void, SignInResultStatus>() {

                        @Override
                        public void onError(@Nullable SignInResultStatus error) {
                            super.onError(error);
                            mKiwiSignUpView.onKiwiSignInError(error);
                        }

                        @Override
                        public void onSuccess(@Nullable Void result) {
                            super.onSuccess(result);

                            // The update's result does not reach the view, because both callbacks
                            // only call super. onKiwiSignUpSuccess below runs as soon as the
                            // update has been started, not when it finishes.
                            mKiwiBO.updateAccount(account, new ResultCallback<Void, UpdateAccountContextResultStatus>() {
                                @Override
                                public void onSuccess(@Nullable Void result) {
                                    super.onSuccess(result);
                                }

                                @Override
                                public void onError(@Nullable UpdateAccountContextResultStatus error) {
                                    super.onError(error);
                                }
                            });
                            
                            mKiwiSignUpView.onKiwiSignUpSuccess();
                        }
                    });
                }
            });
        }
    }

    public void onFacebookLoginClick(@Nullable String flow) {
        new AccountFlowBOImpl().openFacebookLogin(flow, mActivity);
    }

    public void onPrivacyPolicyAndTermsClick(@Nullable String flow) {
        new AccountFlowBOImpl().openPrivacyPolicyAndTerms(flow, mActivity);
    }

    /**
     * Checks only that both fields are non-empty, to enable or disable the button; format rules
     * are applied only in onSignUpClick.
     */
    public void validateFormFields(@NonNull String email, @NonNull String password) {
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            mKiwiSignUpView.enableSignUpButton();
        } else {
            mKiwiSignUpView.disableSignUpButton();
        }
    }

    private boolean validateFormWithRegex(@NonNull String email, @NonNull String password) {
        // Both validators run before the results are combined, instead of inside a short-circuit
        // &&, so each field gets its own success or failure callback even when the other one
        // fails.
        boolean emailValid = validateEmail(email);
        boolean passwordValid = validatePassword(password);

        return (emailValid && passwordValid);
    }

    private boolean validateEmail(@NonNull String email) {
        boolean valid = false;

        // An empty email returns false without calling the view, so no message is shown for it.
        if (email.length() != 0) {
            if (!AppUtil.isEmailFieldValid(email)) {
                String errorMessage = mContext.getString(R.string.ERROR_EMAIL);
                mKiwiSignUpView.onEmailFieldValidationFailed(errorMessage);
            } else {
                mKiwiSignUpView.onEmailFieldValidationSucceeded();
                valid = true;
            }
        }

        return valid;
    }

    private boolean validatePassword(String password) {
        boolean valid = false;

        // Checks run in order and stop at the first failure, so the view gets a single message:
        // too short (under 6), too long (over 30), then any space. For example "abc12" fails as
        // too short, while "abc 12" has length 6 and fails only on the space. An empty password
        // returns false with no message.
        if (password.length() != 0) {
            if (password.length() < 6) {
                String errorMessage = mContext.getString(R.string.ERROR_PASSWORD_TOOSHORT);
                mKiwiSignUpView.onPasswordFieldValidationFailed(errorMessage);
            } else if (password.length() > 30) {
                String errorMessage = mContext.getString(R.string.ERROR_PASSWORD_TOOLONG);
                mKiwiSignUpView.onPasswordFieldValidationFailed(errorMessage);
            } else if (password.contains(" ")) {
                String errorMessage = mContext.getString(R.string.ERROR_PASSWORD_SPACE);
                mKiwiSignUpView.onPasswordFieldValidationFailed(errorMessage);
            } else {
                mKiwiSignUpView.onPasswordFieldValidationSucceeded();
                valid = true;
            }
        }
        return valid;
    }

}
