package com.drabeza.kiwi.sdk.provider.purchase.google.api.model;

/**
 * The outcome of buying a subscription on the Play Store and registering it with Kiwi.
 */
public interface GooglePlaySubscriptionFlowFinishedListener {

    void onSuccess(SubscriptionResult subscriptionResult);

    void onInvalid(SubscriptionResult subscriptionResult);

    void onError();
}
