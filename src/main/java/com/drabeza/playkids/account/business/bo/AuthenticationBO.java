/*
 * Declares how user information is stored locally, how the authentication token is retrieved or
 * removed, and a token-based automatic sign-in. The sign-in reports a success status, or a sign-in
 * failure status, through a callback.
 */
package com.drabeza.playkids.account.business.bo;

import android.content.Context;
import android.support.annotation.NonNull;

import com.drabeza.kiwi.sdk.api.model.auth.SignInWithTokenResultStatus;
import com.drabeza.playkids.account.business.callback.ResultCallback;
import com.drabeza.playkids.account.data.model.LocalInformation;
import com.drabeza.playkids.account.data.model.SignInWithTokenSuccessStatus;

import org.json.JSONException;

public interface AuthenticationBO {

    void saveLocalUserInformation(@NonNull LocalInformation localInformation, @NonNull Context context) throws JSONException;
    LocalInformation getLocalUserInformation(@NonNull Context context) throws JSONException;
    void removeLocalAuthenticationToken(@NonNull Context context);

    void getUserInformation(@NonNull Context context, @NonNull ResultCallback<LocalInformation, Void> resultCallback);

    /**
     * The flag decides whether a successful sign-in also starts the shared-login feedback before
     * the caller is told of success.
     */
    void signInWithTokenAutomatically(
            boolean showFeedBackOnResult,
            @NonNull ResultCallback<SignInWithTokenSuccessStatus,
            SignInWithTokenResultStatus> resultCallback);

    void removeAuthenticationToken(@NonNull Context context);
}
