/*
 * Drives the email step of account creation. After a connectivity check and email validation, it
 * signs the user up, then signs in with the password the sign-up returns, and finally stores the
 * email on the account. Each step is started from the previous step's ResultCallback. Every
 * outcome, along with the loading state, is reported to the EmailFormView.
 */
package com.drabeza.directbilling.presentation.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.drabeza.directbilling.business.KiwiBO;
import com.drabeza.directbilling.business.callback.ResultCallback;
import com.drabeza.directbilling.model.UserAccount;
import com.drabeza.directbilling.presentation.view.EmailFormView;
import com.drabeza.directbilling.util.AppUtil;
import com.drabeza.kiwi.sdk.api.model.account.UpdateAccountContextResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignInResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignUpResultStatus;

public class EmailFormPresenter {

    private EmailFormView mEmailFormView;
    private Context mContext;
    private KiwiBO mKiwiBO;

    public EmailFormPresenter(@NonNull EmailFormView emailFormView, @NonNull KiwiBO kiwiBO, @NonNull Context context) {
        mEmailFormView = emailFormView;
        mContext = context;
        mKiwiBO = kiwiBO;
    }

    public void onNextClick(@NonNull final String userEmail) {
        mEmailFormView.hideKeyboard();

        // With no connection the view is told, and nothing else runs, not even email validation.
        if (!AppUtil.isInternetAvailable()) {
            mEmailFormView.onInternetValidationError();
            return;
        }

        boolean isEmailValid = validateEmail(userEmail);

        if (isEmailValid) {
            mEmailFormView.showLoading();
            // A successful sign-up yields the password string that the automatic sign-in below
            // uses.
            mKiwiBO.signUp(userEmail, true,
                    new ResultCallback<String, SignUpResultStatus>() {
                        @Override
                        public void onSuccess(@Nullable String password) {
                            // A null or empty password is reported as a sign-in error with no
                            // status, because the chained signIn cannot run without it.
                            if (!TextUtils.isEmpty(password)) {
                                performUserSignIn(userEmail, password);
                            } else {
                                mEmailFormView.onSignInError(null);
                            }

                            super.onSuccess(password);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            // Loading is hidden from the sign-up callback's onComplete rather than
                            // from each branch.
                            mEmailFormView.hideLoading();
                        }

                        @Override
                        public void onError(@Nullable SignUpResultStatus result) {
                            mEmailFormView.onCreateUserAccountError(result);
                            super.onError(result);
                        }
                    });
        }
    }

    /**
     * Signs in with the sign-up password and, on success, writes the email into a new UserAccount
     * through updateAccount. The update's success and its failure both end in
     * onCreateUserAccountSuccess, because the user is already signed in by then. Only a failed
     * sign-in reaches onSignInError.
     */
    private void performUserSignIn(final String userEmail, String password) {
        mKiwiBO.signIn( userEmail, password, new ResultCallback<Void, SignInResultStatus>() {
            @Override
            public void onSuccess(@Nullable Void result){
                super.onSuccess(result);

                UserAccount userAccount = new UserAccount();
                userAccount.setEmail(userEmail);

                mKiwiBO.updateAccount( userAccount,
                        new ResultCallback<Void, UpdateAccountContextResultStatus>() {

                            @Override
                            public void onSuccess(@Nullable Void result) {
                                super.onSuccess(result);
                                mEmailFormView.onCreateUserAccountSuccess(userEmail);
                            }

                            @Override
                            public void onError(@Nullable UpdateAccountContextResultStatus result) {
                                super.onError(result);
                                // logged in but fail to update the email
                                mEmailFormView.onCreateUserAccountSuccess(userEmail);
                            }

                        });
            }

            @Override
            public void onError(@Nullable SignInResultStatus result) {
                super.onError(result);
                mEmailFormView.onSignInError(result);
            }
        });
    }


    /**
     * Null, empty and format-rejected addresses all produce the same onEmailValidationError. The
     * format rule itself is in AppUtil.isEmailFieldValid.
     */
    private boolean validateEmail(String emailAddress) {

        boolean validationResult;

        if (TextUtils.isEmpty(emailAddress) || !AppUtil.isEmailFieldValid(emailAddress)) {
            mEmailFormView.onEmailValidationError();
            validationResult = false;
        } else {
            mEmailFormView.onEmailValidationSuccess();
            validationResult = true;
        }

        return validationResult;
    }

}
