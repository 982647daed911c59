/*
 * Handles the sign-in screen. It signs the user in with email and password, then checks whether
 * the account holds an active subscription. It also sends password recovery requests. onNextClick
 * checks connectivity and the password locally, then chains signIn and fetchAccountProfile on
 * KiwiBO through nested ResultCallbacks, reporting each result to the SignInView. The loading
 * state is shown before each request and hidden from that request's onComplete.
 */
package com.drabeza.directbilling.presentation.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.drabeza.directbilling.R;
import com.drabeza.directbilling.business.KiwiBO;
import com.drabeza.directbilling.business.callback.ResultCallback;
import com.drabeza.directbilling.presentation.view.SignInView;
import com.drabeza.directbilling.util.AppUtil;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.account.AccountProfile;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountResponse;
import com.drabeza.kiwi.sdk.api.model.auth.SignInResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.email.ForgotPasswordResultStatus;

public class SignInPresenter {

    private SignInView mSignInView;
    private Context mContext;
    private KiwiBO mKiwiBO;

    public SignInPresenter(@NonNull SignInView signInView, @NonNull KiwiBO kiwiBO, @NonNull Context context) {
        mSignInView = signInView;
        mContext = context;
        mKiwiBO = kiwiBO;
    }

    public void onNextClick(@NonNull final String userEmail, @NonNull final String password) {
        mSignInView.hideKeyboard();
        if (!AppUtil.isInternetAvailable()) {
            mSignInView.onInternetValidationError();
            return;
        }

        // Only the password is validated here; userEmail is passed to signIn as given.
        boolean isPasswordValid = validatePassword(password);

        if (isPasswordValid) {
            mSignInView.showLoading();
            mKiwiBO.signIn( userEmail, password, new ResultCallback<Void, SignInResultStatus>() {
                @Override
                public void onSuccess(@Nullable Void result){
                    super.onSuccess(result);

                    // The profile is fetched only after a successful sign-in, to choose between
                    // the premium callback and the plain success callback.
                    mKiwiBO.fetchAccountProfile( new ResultCallback<AccountProfile, FetchAccountResponse>(){

                        @Override
                        public void onSuccess(@Nullable AccountProfile result) {
                            super.onSuccess(result);
                            if(result != null) {
                                // The first active subscription found triggers
                                // onFetchPremiumSubscriptionSuccess and returns, so
                                // onSignInSuccess is not also called. When no subscription is
                                // active, including an empty list, the loop falls through to plain
                                // success.
                                for (Subscription subscription : result.getSubscriptions()) {
                                    if (AppUtil.isSubscriptionActive(subscription)) {
                                        mSignInView.onFetchPremiumSubscriptionSuccess();
                                        return;
                                    }
                                }
                                mSignInView.onSignInSuccess();
                            }else{
                                // A null profile is handled like a profile with no active
                                // subscription.
                                mSignInView.onSignInSuccess();
                            }
                        }

                        // A failed profile fetch still counts as signed in, because signIn has
                        // already succeeded, so the view gets plain success rather than an error.
                        @Override
                        public void onError(@Nullable FetchAccountResponse result) {
                            super.onError(result);
                            // logged in but fail to fetch
                            mSignInView.onSignInSuccess();
                        }
                    });
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    mSignInView.hideLoading();
                }

                @Override
                public void onError(@Nullable SignInResultStatus result) {
                    super.onError(result);
                    mSignInView.onSignInError(result);
                }
            });
        }

    }

    /**
     * Sends the recovery request for userEmail straight away. Success and error each get their own
     * view callback, and loading is hidden in onComplete.
     */
    public void onRecoverPasswordClick(@NonNull String userEmail) {
        mSignInView.hideKeyboard();
        mSignInView.showLoading();

        mKiwiBO.recoverPassword( userEmail, new ResultCallback<Void, ForgotPasswordResultStatus>() {
            @Override
            public void onSuccess(@Nullable Void result) {
                super.onSuccess(result);
                mSignInView.onRecoverPasswordSuccess();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                mSignInView.hideLoading();
            }

            @Override
            public void onError(@Nullable ForgotPasswordResultStatus result) {
                super.onError(result);
                mSignInView.onRecoverPasswordError(result);
            }
        });
    }

    /**
     * Expects a non-null password, since length() is called on it directly. An empty password and
     * one containing a space get different messages: "" fails as empty, "my pass" fails on the
     * space, and "mypass" passes. Only the space character is checked, not tabs or other
     * whitespace.
     */
    private boolean validatePassword(String password) {
        boolean validationResult = true;

        if (password.length() == 0) {

            String errorMessage = mContext.getString(R.string.DIRECT_BILLING_ERROR_PASSWORD_EMPTY);
            mSignInView.onPasswordValidationError(errorMessage);

            validationResult = false;

        } else if (password.contains(" ")) {

            String errorMessage = mContext.getString(R.string.DIRECT_BILLING_ERROR_PASSWORD_SPACE);
            mSignInView.onPasswordValidationError(errorMessage);

            validationResult = false;
        } else {
            mSignInView.onPasswordValidationSuccess();
        }

        return validationResult;
    }

}
