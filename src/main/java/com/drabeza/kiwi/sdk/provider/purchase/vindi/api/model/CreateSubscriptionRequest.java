/*
 * Holds the sku and customer for a Vindi subscription. isValid passes only when the sku is neither
 * null nor empty and a customer id is set.
 */
package com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model;

import android.text.TextUtils;

/**
 * The plan (sku) to subscribe a Vindi customer to.
 */
public class CreateSubscriptionRequest {

    private String sku;
    private Long customerId;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public boolean isValid() {
        // Any non-null customerId passes, including zero or a negative number.
        return !TextUtils.isEmpty(sku) && customerId != null;
    }

    @Override
    public String toString() {
        return "CreateSubscriptionRequest{sku='" + sku + "', customerId=" + customerId + '}';
    }
}
