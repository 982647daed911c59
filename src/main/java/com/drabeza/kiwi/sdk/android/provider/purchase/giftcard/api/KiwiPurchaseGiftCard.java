package com.drabeza.kiwi.sdk.android.provider.purchase.giftcard.api;

import com.drabeza.kiwi.sdk.android.provider.purchase.giftcard.api.model.GiftCardCallback;

/**
 * Gift cards: a code that gives a subscription.
 */
public interface KiwiPurchaseGiftCard {

    void redeemGiftCard(String code, GiftCardCallback callback);
}
