/*
 * Stands in for the Kiwi business object with mostly successful, synchronous answers: most
 * callback methods call onSuccess before returning. They pass null for Void results, a new default
 * UserAccount for account fetches, a new empty set for subscriptions and the fixed string "BR" for
 * the country. Three methods break the pattern: both token methods call onError(null), and
 * fetchAccountProfile never calls its callback. Arguments are ignored and no state is kept, so
 * each call of a method gives the same outcome.
 */
package com.drabeza.playkids.account.business.bo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.UnregisteredSubscription;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountResponse;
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

public class KiwiMockSuccessBOImpl implements KiwiBO {

    @Override
    public void signIn(@NonNull String email, @NonNull String password, @NonNull ResultCallback<Void, SignInResultStatus> callback) {
        // The result type is Void, so null is the only success value and callers must not read the
        // argument.
        callback.onSuccess(null);
    }

    @Override
    public void signUp(@NonNull String email, @NonNull String password, @NonNull ResultCallback<Void, SignUpResultStatus> callback) {
        callback.onSuccess(null);
    }

    @Override
    public void signInWithFacebook(@NonNull String accessToken, @NonNull ResultCallback<Void, SignInResultStatus> callback) {
        callback.onSuccess(null);
    }

    @Override
    public void signUpWithFacebook(@NonNull String accessToken, @NonNull ResultCallback<Void, SignUpResultStatus> callback) {
        callback.onSuccess(null);

    }

    @Override
    public void updateAccount(@NonNull UserAccount userAccount, @NonNull ResultCallback<Void, UpdateAccountContextResultStatus> callback) {

        callback.onSuccess(null);
    }

    @Override
    public void fetchAccount(@NonNull ResultCallback<UserAccount, FetchAccountResponse> callback) {
        // Each fetch hands over a new, default-constructed UserAccount, so fields a caller sets on
        // it do not carry over to later fetches.
        callback.onSuccess(new UserAccount());
    }

    @Override
    public void fetchLocalAccount(@NonNull ResultCallback<UserAccount, FetchAccountResponse> callback) {
        callback.onSuccess(new UserAccount());
    }

    /**
     * The callback is never invoked here, so neither onSuccess, onError nor onComplete runs for a
     * profile fetch.
     */
    @Override
    public void fetchAccountProfile(@NonNull ResultCallback<UserAccount, FetchAccountResponse> callback) {
        //ignored for mock implementation
    }

    @Override
    public Set<UnregisteredSubscription> getUnregisteredLocalSubscriptions() {

        return new HashSet<>();
    }

    @Override
    public Set<Subscription> getLocalSubscriptions() {

        return new HashSet<>();
    }

    @Override
    public void fetchSubscriptions(@NonNull ResultCallback<Set<Subscription>, Void> callback) {
        // Subscriptions succeed with an empty set, the same contents the local lookups return
        // directly.
        callback.onSuccess(new HashSet<>());
    }

    @Override
    public Set<Subscription> retrieveLocalAccountSubscriptions() {

        return new HashSet<>();
    }

    @Override
    public void recoverPassword(@NonNull String email, @NonNull ResultCallback<Void, ForgotPasswordResultStatus> callback) {
        callback.onSuccess(null);
    }

    @Override
    public void checkEmailsExists(@NonNull String email, @NonNull ResultCallback<Void, CheckCredentialExistsStatus> callback) {
        callback.onSuccess(null);
    }

    @Override
    public void checkMsisdnExists(long msisdn, @NonNull ResultCallback<Void, CheckCredentialExistsStatus> callback) {
        callback.onSuccess(null);
    }

    @Override
    public void getAuthenticationToken(@NonNull ResultCallback<String, Void> callback) {
        // Even in this mock, asking for the authentication token fails with a null error, so no
        // token string is produced.
        callback.onError(null);
    }

    @Override
    public void signInWithAuthToken(@NonNull String authToken, @NonNull ResultCallback<Void, SignInWithTokenResultStatus> callback) {
        callback.onSuccess(null);
    }

    @Override
    public void signInWithPinCode(long msisdn, @NonNull String pincode, @NonNull ResultCallback<Void, SignInResultStatus> callback) {
        callback.onSuccess(null);
    }

    @Override
    public void refreshAuthToken(@NonNull ResultCallback<String, Void> callback) {
        // Refresh fails the same way as getAuthenticationToken.
        callback.onError(null);
    }

    @Override
    public void logout(@Nullable ResultCallback<Void, Void> callback) {
        if (callback != null) {
            // A null callback is allowed for logout and is simply skipped.
            callback.onSuccess(null);
        }
    }

    @Override
    public void sendPincode(long msisdn, @NonNull ResultCallback<Void, SendPincodeStatus> callback) {
        callback.onSuccess(null);
    }

    @Override
    public void fetchCountry(@NonNull ResultCallback<String, Void> callback) {
        // The country is the fixed string "BR" regardless of device or account.
        callback.onSuccess("BR");
    }
}
