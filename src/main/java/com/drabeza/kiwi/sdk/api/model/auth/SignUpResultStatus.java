package com.drabeza.kiwi.sdk.api.model.auth;

/**
 * How a sign-up went.
 */
public enum SignUpResultStatus {
    SUCCESS,
    SERVER_ERROR_CONNECTION_FAILURE,
    SERVER_ERROR_CREDENTIAL_ALREADY_EXISTS
}
