package com.drabeza.kiwi.sdk.api.model;

/**
 * Where a subscription was bought.
 */
public enum SubscriptionPlatform {
    GOOGLE,
    MOZCA_FORTUMO,
    MOZCA_BOKU
}
