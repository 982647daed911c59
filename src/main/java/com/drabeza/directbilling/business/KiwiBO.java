package com.drabeza.directbilling.business;

import android.support.annotation.NonNull;

import com.drabeza.directbilling.business.callback.ResultCallback;
import com.drabeza.directbilling.model.UserAccount;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.account.AccountProfile;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountResponse;
import com.drabeza.kiwi.sdk.api.model.account.UpdateAccountContextResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignInResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.SignUpResultStatus;
import com.drabeza.kiwi.sdk.api.model.auth.email.ForgotPasswordResultStatus;

import java.util.Set;

/**
 * The Kiwi account operations of the purchase flow.
 */
public interface KiwiBO {

    /** Creates an account with a generated password, given to onSuccess; sendEmail mails the user how to set their own. */
    void signUp(@NonNull String email, boolean sendEmail, @NonNull ResultCallback<String, SignUpResultStatus> resultCallback);

    void signIn(@NonNull String email, @NonNull String password, @NonNull ResultCallback<Void, SignInResultStatus> resultCallback);

    void recoverPassword(@NonNull String email, @NonNull ResultCallback<Void, ForgotPasswordResultStatus> resultCallback);

    void getAuthenticationToken(@NonNull ResultCallback<String, Void> resultCallback);

    void fetchSubscriptions(@NonNull ResultCallback<Set<Subscription>, Void> resultCallback);

    void fetchAccountProfile(@NonNull ResultCallback<AccountProfile, FetchAccountResponse> resultCallback);

    void updateAccount(@NonNull UserAccount accountUser, @NonNull ResultCallback<Void, UpdateAccountContextResultStatus> resultCallback);
}
