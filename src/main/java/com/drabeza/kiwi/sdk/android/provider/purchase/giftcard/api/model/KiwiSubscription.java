package com.drabeza.kiwi.sdk.android.provider.purchase.giftcard.api.model;

/**
 * The subscription that a gift card or a card payment gave.
 */
public class KiwiSubscription {

    private String sku;
    private String externalTransactionId;
    private boolean createdAsTrial;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getExternalTransactionId() {
        return externalTransactionId;
    }

    public void setCreatedAsTrial(boolean createdAsTrial) {
        this.createdAsTrial = createdAsTrial;
    }
}
