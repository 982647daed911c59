package com.drabeza.kiwi.sdk.api.model;

/**
 * The outcome of registering a purchase with Kiwi.
 */
public interface RegisterSubscriptionListener {

    void onRegisteredSubscription(Subscription subscription);

    void onRestoredSubscription(Subscription subscription);

    void onProcessingSubscription();

    void onInvalidSubscription(Subscription subscription);

    void onError();
}
