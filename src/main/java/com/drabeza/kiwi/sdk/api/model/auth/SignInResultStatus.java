/*
 * Lists sign-in outcomes: two success constants followed by three error constants.
 */
package com.drabeza.kiwi.sdk.api.model.auth;

/**
 * How a sign-in went.
 */
public enum SignInResultStatus {
    SUCCESS,
    SUCCESS_CREDENTIAL_NOT_VALIDATED,
    ERROR_CREDENTIAL_DOES_NOT_EXIST,
    SERVER_ERROR_CONNECTION_FAILURE,
    SERVER_ERROR_INVALID_CREDENTIAL
}
