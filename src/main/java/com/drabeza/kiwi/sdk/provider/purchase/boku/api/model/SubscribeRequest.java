/*
 * Holds a consumer id and sku, each set by a with-method that returns this. A request is built as
 * new SubscribeRequest().withConsumerId(id).withSku(sku).
 */
package com.drabeza.kiwi.sdk.provider.purchase.boku.api.model;

import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

/**
 * A Boku subscription to start: who subscribes (the consumer id) and to which sku.
 */
@KeepGettersSetters
public class SubscribeRequest {

    private String consumerId;
    private String sku;

    public SubscribeRequest withConsumerId(String consumerId) {
        this.consumerId = consumerId;
        return this;
    }

    public SubscribeRequest withSku(String sku) {
        this.sku = sku;
        return this;
    }

    public String getConsumerId() {
        return consumerId;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        // Prints both fields in quotes; an unset field prints as 'null'.
        return "SubscribeRequest{consumerId='" + consumerId + "', sku='" + sku + "'}";
    }
}
