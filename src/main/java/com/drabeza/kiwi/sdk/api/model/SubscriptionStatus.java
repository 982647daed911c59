package com.drabeza.kiwi.sdk.api.model;

/**
 * The state of a subscription.
 */
public enum SubscriptionStatus {
    ACTIVE,
    TRIAL,
    EXPIRED,
    CANCELLED
}
