package com.drabeza.kiwi.sdk.api.model.auth.email;

/**
 * How asking for a new password went.
 */
public enum ForgotPasswordResultStatus {
    SUCCESS,
    CREDENTIAL_NOT_FOUND,
    SERVER_ERROR_CONNECTION_FAILURE
}
