package com.drabeza.kiwi.sdk.api.model;

/**
 * A subscription brought up to date with the server.
 */
public interface SyncSubscriptionListener {

    void onSuccess(Subscription subscription);

    void onNetworkUnavailable();

    void onError();
}
