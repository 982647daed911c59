/*
 * Declares the calls the account module makes to the Kiwi layer. These cover sign-in by email, by
 * phone number held as a long, by Facebook token or by auth token; sign-up; credential existence
 * checks; pincode sending; password recovery; account and subscription fetches; token refresh; and
 * logout. Asynchronous calls answer through ResultCallback, whose first type argument is the
 * success value and second the error status, while the local subscription getters return sets
 * directly.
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

import java.util.Set;

public interface KiwiBO {

    /**
     * AuthenticationBOImpl treats success with a non-empty string as a usable Kiwi token and
     * treats an error as having none.
     */
    void getAuthenticationToken(@NonNull ResultCallback<String, Void> resultCallback);

    void fetchCountry(@NonNull final ResultCallback<String, Void> resultCallback);

    /**
     * Synchronous getters: the sets come back directly, with no callback.
     */
    Set<Subscription> getLocalSubscriptions();

    Set<UnregisteredSubscription> getUnregisteredLocalSubscriptions();

    /**
     * Facebook tokens serve both sign-in and sign-up; the two differ only in the error status type
     * they report.
     */
    void signInWithFacebook(@NonNull String accessToken, @NonNull ResultCallback<Void, SignInResultStatus> resultCallback);

    void signInWithAuthToken(@NonNull String authToken, @NonNull ResultCallback<Void, SignInWithTokenResultStatus> resultCallback);

    void signIn(@NonNull String user, @NonNull String password, @NonNull final ResultCallback<Void, SignInResultStatus> resultCallback);

    void signUp(@NonNull String email, @NonNull String password, @NonNull final ResultCallback<Void, SignUpResultStatus> resultCallback);

    void checkEmailsExists(@NonNull String email, @NonNull final ResultCallback<Void, CheckCredentialExistsStatus> resultCallback);

    /**
     * The phone number is a long, so it carries no formatting characters and cannot keep leading
     * zeros.
     */
    void checkMsisdnExists(long msisdn, @NonNull final ResultCallback<Void, CheckCredentialExistsStatus> resultCallback);

    void signInWithPinCode(long msisdn, @NonNull String pinCode, @NonNull final ResultCallback<Void, SignInResultStatus> resultCallback);

    void sendPincode(long msisdn, @NonNull final ResultCallback<Void, SendPincodeStatus> resultCallback);

    void signUpWithFacebook(@NonNull String accessToken, @NonNull final ResultCallback<Void, SignUpResultStatus> resultCallback);

    void recoverPassword(@NonNull String email, @NonNull final ResultCallback<Void, ForgotPasswordResultStatus> resultCallback);

    void updateAccount(@NonNull final UserAccount userAccount, @NonNull final ResultCallback<Void, UpdateAccountContextResultStatus> resultCallback);

    /**
     * All three account fetches share one callback shape: a UserAccount on success and a
     * FetchAccountResponse on error.
     */
    void fetchAccountProfile(@NonNull final ResultCallback<UserAccount, FetchAccountResponse> resultCallback);

    void fetchAccount(@NonNull final ResultCallback<UserAccount, FetchAccountResponse> resultCallback);

    void fetchLocalAccount(@NonNull final ResultCallback<UserAccount, FetchAccountResponse> resultCallback);

    void fetchSubscriptions(@NonNull final ResultCallback<Set<Subscription>, Void> resultCallback);

    void refreshAuthToken(@NonNull final ResultCallback<String, Void> resultCallback);

    Set<Subscription> retrieveLocalAccountSubscriptions();

    void logout(@Nullable final ResultCallback<Void, Void> resultCallback);
}
