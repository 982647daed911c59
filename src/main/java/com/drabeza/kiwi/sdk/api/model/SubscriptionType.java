package com.drabeza.kiwi.sdk.api.model;

/**
 * How a subscription renews.
 */
public enum SubscriptionType {
    AUTO_RENEWABLE
}
