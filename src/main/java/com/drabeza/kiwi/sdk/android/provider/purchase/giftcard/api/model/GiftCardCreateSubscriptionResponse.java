package com.drabeza.kiwi.sdk.android.provider.purchase.giftcard.api.model;

/**
 * The server's reply to redeeming a gift card: SUCCESS with the subscription, or why not
 * (INVALID_CODE, ALREADY_REDEEMED, ERROR_PARSING_RESPONSE…).
 */
public class GiftCardCreateSubscriptionResponse {

    private String status;
    private String message;
    private KiwiSubscription subscription;

    public GiftCardCreateSubscriptionResponse() {
    }

    public GiftCardCreateSubscriptionResponse(String status, String message) {
        this.status = status;
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public KiwiSubscription getSubscription() {
        return subscription;
    }
}
