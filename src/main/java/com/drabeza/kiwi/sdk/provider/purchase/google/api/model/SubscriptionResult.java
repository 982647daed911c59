package com.drabeza.kiwi.sdk.provider.purchase.google.api.model;

import com.drabeza.kiwi.sdk.api.model.Subscription;

/**
 * The Kiwi subscription that a Play Store purchase gave.
 */
public class SubscriptionResult {

    private final Subscription subscription;

    public SubscriptionResult(Subscription subscription) {
        this.subscription = subscription;
    }

    public Subscription getSubscription() {
        return subscription;
    }
}
