package com.drabeza.kiwi.sdk.api.model.auth.msisdn;

import com.drabeza.kiwi.sdk.api.model.auth.SignInResponse;

/**
 * The outcome of signing in with a phone number and PIN.
 */
public interface MsisdnPinAuthenticationSignInListener {

    void onSuccess(SignInResponse response);

    void onError(SignInResponse response);
}
