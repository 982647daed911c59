package com.drabeza.kiwi.sdk.provider.purchase.google.api.model;

/**
 * The outcome of finding a Play Store purchase again on Kiwi.
 */
public interface GooglePlayRestoreSubscriptionCallback {

    void onSuccess(SubscriptionResult subscriptionResult);

    void onInvalid(SubscriptionResult subscriptionResult);

    void onProcessing();

    void onErrorProcessing();
}
