package com.drabeza.kiwi.sdk.android.provider.purchase.giftcard.api.model;

/**
 * The outcome of redeeming a gift card.
 */
public interface GiftCardCallback {

    void onSuccess(GiftCardCreateSubscriptionResponse response);

    void onError(GiftCardCreateSubscriptionResponse response);

    void onNetworkUnavailable();
}
