package com.drabeza.kiwi.sdk.api.model.account;

/**
 * How linking a subscription to the account went.
 */
public enum LinkSubscriptionWithAccountResultStatus {
    SUCCESS,
    ERROR_SUBSCRIPTION_NOT_FOUND,
    SERVER_ERROR_INVALID_TOKEN,
    SERVER_ERROR_CONNECTION_FAILURE
}
