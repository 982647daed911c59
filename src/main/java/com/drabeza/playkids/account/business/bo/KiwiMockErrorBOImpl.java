/*
 * Stands in for the Kiwi business object by failing every asynchronous operation at once: each
 * callback method calls onError on the caller's thread before returning. The error is a fixed
 * status, a fixed FetchAccountResponse, or null where the error type is Void. The three local
 * subscription lookups instead return a new empty HashSet. No state is kept, so results depend
 * neither on call order nor on arguments. Because ResultCallback.onError ends in onComplete, a
 * callback that keeps the base behavior sees completion on every call except a logout with a null
 * callback.
 */
package com.drabeza.playkids.account.business.bo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.drabeza.kiwi.sdk.api.model.AuthenticationIntegrationStatus;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.UnregisteredSubscription;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountResponse;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountStatus;
import com.drabeza.kiwi.sdk.api.model.account.UpdateAccountContextResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.CheckCredentialExistsStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignInResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignInWithTokenResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignUpResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.email.ForgotPasswordResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.msisdn.SendPincodeStatus;
import com.drabeza.playkids.account.business.callback.ResultCallback;
import com.drabeza.playkids.account.data.model.UserAccount;

import java.util.HashSet;
import java.util.Set;

/**
 * Email, password, token and msisdn arguments are never read; only the callback is used.
 */
public class KiwiMockErrorBOImpl implements KiwiBO {

    @Override
    public void signIn(@NonNull String email, @NonNull String password, @NonNull ResultCallback<Void, SignInResultStatus> callback) {
        // Sign-in by email, Facebook and pincode all report ERROR_CREDENTIAL_DOES_NOT_EXIST, so a
        // caller sees one failure status whichever route it takes.
        callback.onError(SignInResultStatus.ERROR_CREDENTIAL_DOES_NOT_EXIST);
    }

    @Override
    public void signUp(@NonNull String email, @NonNull String password, @NonNull ResultCallback<Void, SignUpResultStatus> callback) {
        // Both sign-up methods report SERVER_ERROR_CREDENTIAL_ALREADY_EXISTS.
        callback.onError(SignUpResultStatus.SERVER_ERROR_CREDENTIAL_ALREADY_EXISTS);
    }

    @Override
    public void signInWithFacebook(@NonNull String accessToken, @NonNull ResultCallback<Void, SignInResultStatus> callback) {
        callback.onError(SignInResultStatus.ERROR_CREDENTIAL_DOES_NOT_EXIST);
    }

    @Override
    public void signUpWithFacebook(@NonNull String accessToken, @NonNull ResultCallback<Void, SignUpResultStatus> callback) {
        callback.onError(SignUpResultStatus.SERVER_ERROR_CREDENTIAL_ALREADY_EXISTS);
    }

    @Override
    public void updateAccount(@NonNull UserAccount userAccount, @NonNull ResultCallback<Void, UpdateAccountContextResultStatus> callback) {
        callback.onError(UpdateAccountContextResultStatus.ERROR_INVALID_PARAMETERS);
    }

    @Override
    public void fetchAccount(@NonNull ResultCallback<UserAccount, FetchAccountResponse> callback) {
        // Remote, local and profile fetches each build a fresh FetchAccountResponse pairing
        // SERVER_ERROR_INVALID_TOKEN with AuthenticationIntegrationStatus.NONE, so no UserAccount
        // is ever delivered.
        callback.onError(new FetchAccountResponse(FetchAccountStatus.SERVER_ERROR_INVALID_TOKEN, AuthenticationIntegrationStatus.NONE));
    }

    @Override
    public void fetchLocalAccount(@NonNull ResultCallback<UserAccount, FetchAccountResponse> callback) {
        callback.onError(new FetchAccountResponse(FetchAccountStatus.SERVER_ERROR_INVALID_TOKEN, AuthenticationIntegrationStatus.NONE));
    }

    @Override
    public void fetchAccountProfile(@NonNull ResultCallback<UserAccount, FetchAccountResponse> callback) {
        callback.onError(new FetchAccountResponse(FetchAccountStatus.SERVER_ERROR_INVALID_TOKEN, AuthenticationIntegrationStatus.NONE));
    }

    @Override
    public Set<UnregisteredSubscription> getUnregisteredLocalSubscriptions() {
        // A new set per call means a caller that adds to the returned set does not change what
        // later calls return.
        return new HashSet<>();
    }

    @Override
    public Set<Subscription> getLocalSubscriptions() {
        return new HashSet<>();
    }

    @Override
    public void fetchSubscriptions(@NonNull ResultCallback<Set<Subscription>, Void> callback) {
        // The error type is Void, so null is the only value that can be passed and handlers must
        // not dereference it.
        callback.onError(null);
    }

    @Override
    public Set<Subscription> retrieveLocalAccountSubscriptions() {
        return new HashSet<>();
    }

    @Override
    public void recoverPassword(@NonNull String email, @NonNull ResultCallback<Void, ForgotPasswordResultStatus> callback) {
        callback.onError(ForgotPasswordResultStatus.CREDENTIAL_NOT_FOUND);
    }

    @Override
    public void checkEmailsExists(@NonNull String email, @NonNull ResultCallback<Void, CheckCredentialExistsStatus> callback) {
        // Email and msisdn existence checks both report CREDENTIAL_DOES_NOT_EXIST through onError.
        callback.onError(CheckCredentialExistsStatus.CREDENTIAL_DOES_NOT_EXIST);
    }

    @Override
    public void checkMsisdnExists(long msisdn, @NonNull ResultCallback<Void, CheckCredentialExistsStatus> callback) {
        callback.onError(CheckCredentialExistsStatus.CREDENTIAL_DOES_NOT_EXIST);
    }

    @Override
    public void getAuthenticationToken(@NonNull ResultCallback<String, Void> callback) {
        // Token retrieval and refresh fail with a null error, so no token string ever reaches the
        // caller.
        callback.onError(null);
    }

    @Override
    public void signInWithAuthToken(@NonNull String authToken, @NonNull ResultCallback<Void, SignInWithTokenResultStatus> callback) {
        callback.onError(SignInWithTokenResultStatus.INVALID_TOKEN);
    }

    @Override
    public void signInWithPinCode(long msisdn, @NonNull String pincode, @NonNull ResultCallback<Void, SignInResultStatus> callback) {
        callback.onError(SignInResultStatus.ERROR_CREDENTIAL_DOES_NOT_EXIST);
    }

    @Override
    public void refreshAuthToken(@NonNull ResultCallback<String, Void> callback) {
        callback.onError(null);
    }

    @Override
    public void logout(@Nullable ResultCallback<Void, Void> callback) {
        // logout is the only method that accepts a null callback; this guard turns that call into
        // a silent no-op instead of a NullPointerException.
        if (callback != null) {
            callback.onError(null);
        }
    }

    @Override
    public void sendPincode(long msisdn, @NonNull ResultCallback<Void, SendPincodeStatus> callback) {
        // Sending a pincode fails with ERROR_INVALID_MSISDN whatever number is passed.
        callback.onError(SendPincodeStatus.ERROR_INVALID_MSISDN);
    }

    @Override
    public void fetchCountry(@NonNull ResultCallback<String, Void> callback) {
        // Country lookup fails with a null error, whereas the success mock answers "BR".
        callback.onError(null);
    }
}
