/*
 * Stands in for KiwiBO with fixed answers delivered synchronously on the caller's thread. Sign-up
 * always fails with SERVER_ERROR_CREDENTIAL_ALREADY_EXISTS. Sign-in, password recovery and account
 * updates succeed with a null value. The token request yields the literal "auth_token", and both
 * subscription lookups report an empty set. No argument is examined, so any email, password or
 * account gives the same outcome.
 */
package com.drabeza.directbilling.business;

import android.support.annotation.NonNull;

import com.drabeza.directbilling.business.callback.ResultCallback;
import com.drabeza.directbilling.model.UserAccount;
import com.drabeza.directbilling.util.AppUtil;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.account.AccountProfile;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountResponse;
import com.drabeza.kiwi.sdk.api.model.account.UpdateAccountContextResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignInResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignUpResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.email.ForgotPasswordResultStatus;

import java.util.HashSet;
import java.util.Set;

/**
 * Mocked Kiwi SDK business.
 */
public class MockKiwiBOImpl implements KiwiBO {

    private final String TAG = KiwiBO.class.getSimpleName();

    @Override
    public void signUp(@NonNull final String email, final boolean sendEmail,
                       @NonNull final ResultCallback<String, SignUpResultStatus> resultCallback) {

        AppUtil.generateRandomString(8, 25, 3, 1, 1, 1);

        // Sign-up is the only failing path here, and neither the email nor the sendEmail flag
        // changes the result.
        resultCallback.onError(SignUpResultStatus.SERVER_ERROR_CREDENTIAL_ALREADY_EXISTS);

    }

    @Override
    public void signIn(@NonNull final String email, @NonNull final String password,
                       @NonNull final ResultCallback<Void, SignInResultStatus> resultCallback) {

        resultCallback.onSuccess(null);
    }

    @Override
    public void recoverPassword(@NonNull final String email,
                                @NonNull final ResultCallback<Void, ForgotPasswordResultStatus> resultCallback) {

        resultCallback.onSuccess(null);
    }

    @Override
    public void getAuthenticationToken(@NonNull final ResultCallback<String, Void> resultCallback) {
        // Every call returns the same fixed string, so any code that checks or parses tokens
        // always sees this one value.
        resultCallback.onSuccess("auth_token");
    }

    @Override
    public void fetchSubscriptions(
            @NonNull final ResultCallback<Set<Subscription>, Void> resultCallback) {

        // A new empty HashSet is made on each call, so a caller that modifies it does not affect
        // later results.
        resultCallback.onSuccess(new HashSet<>());
    }

    @Override
    public void fetchAccountProfile(
            @NonNull final ResultCallback<AccountProfile, FetchAccountResponse> resultCallback) {

        // The profile comes from AccountProfile's no-argument constructor. Only its subscriptions
        // are set here, so every other field keeps that constructor's value.
        AccountProfile accountProfile = new AccountProfile();

        // The subscriptions are set to an empty set so that readers of the profile's subscriptions
        // get an empty collection.
        accountProfile.setSubscriptions(new HashSet<>());

        resultCallback.onSuccess(accountProfile);
    }

    @Override
    public void updateAccount(@NonNull final UserAccount accountUser,
                              @NonNull final ResultCallback<Void, UpdateAccountContextResultStatus> resultCallback) {
        resultCallback.onSuccess(null);
    }
}
