package com.drabeza.kiwi.sdk.api.model.auth.msisdn;

/**
 * How sending a sign-in PIN went.
 */
public enum SendPincodeStatus {
    SUCCESS,
    ERROR_INVALID_MSISDN,
    SERVER_ERROR_CONNECTION_FAILURE
}
