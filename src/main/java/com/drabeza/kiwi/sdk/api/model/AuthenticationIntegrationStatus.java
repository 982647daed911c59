package com.drabeza.kiwi.sdk.api.model;

/**
 * Whether the account is tied to another sign-in.
 */
public enum AuthenticationIntegrationStatus {
    NONE
}
