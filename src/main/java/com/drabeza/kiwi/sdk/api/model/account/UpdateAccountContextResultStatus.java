package com.drabeza.kiwi.sdk.api.model.account;

/**
 * How saving the account context went.
 */
public enum UpdateAccountContextResultStatus {
    SUCCESS,
    ERROR_INVALID_PARAMETERS,
    SERVER_ERROR_INVALID_TOKEN,
    SERVER_ERROR_CONNECTION_FAILURE
}
