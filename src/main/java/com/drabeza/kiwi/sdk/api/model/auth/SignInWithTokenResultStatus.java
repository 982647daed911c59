package com.drabeza.kiwi.sdk.api.model.auth;

/**
 * How a sign-in with a shared token went.
 */
public enum SignInWithTokenResultStatus {
    SUCCESS,
    INVALID_TOKEN,
    SERVER_ERROR_CONNECTION_FAILURE
}
