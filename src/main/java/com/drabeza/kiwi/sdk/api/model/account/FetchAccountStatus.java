package com.drabeza.kiwi.sdk.api.model.account;

/**
 * How fetching the signed-in account went.
 */
public enum FetchAccountStatus {
    SUCCESS,
    SERVER_ERROR_CONNECTION_FAILURE,
    SERVER_ERROR_PARSING_RESPONSE,
    SERVER_ERROR_INVALID_TOKEN,
    SERVER_ERROR_UNEXPECTED_RESPONSE,
    ERROR_NETWORK_UNAVAILABLE
}
