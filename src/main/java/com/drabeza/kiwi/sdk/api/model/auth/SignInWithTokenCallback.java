package com.drabeza.kiwi.sdk.api.model.auth;

/**
 * The outcome of signing in with a shared token.
 */
public interface SignInWithTokenCallback {

    void onSuccess(SignInWithTokenResponse response);

    void onError(SignInWithTokenResultStatus resultStatus);
}
