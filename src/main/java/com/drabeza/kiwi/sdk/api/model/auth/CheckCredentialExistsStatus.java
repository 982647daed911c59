package com.drabeza.kiwi.sdk.api.model.auth;

/**
 * Whether an e-mail or phone number has an account.
 */
public enum CheckCredentialExistsStatus {
    CREDENTIAL_EXISTS,
    CREDENTIAL_DOES_NOT_EXIST,
    NETWORK_ERROR
}
