package com.drabeza.kiwi.sdk.api.model.auth;

/**
 * How refreshing the sign-in token went.
 */
public enum RefreshTokenResultStatus {
    SUCCESS,
    SERVER_ERROR_INVALID_TOKEN,
    SERVER_ERROR_CONNECTION_FAILURE
}
