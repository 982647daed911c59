/*
 * Collects a purchase's platform, type, sku, transaction id and receipt through chained setters.
 * The unchecked cast to T holds only when a subclass names itself as T, as Register and Restore
 * commands do.
 */
package com.drabeza.kiwi.sdk.api.model;

import java.io.Serializable;

/**
 * A purchase to register with the Kiwi server. Each with-method returns the command's own type.
 */
@SuppressWarnings("unchecked")
public abstract class SubscriptionCommand<T extends SubscriptionCommand<T>> implements Serializable {

    /**
     * Package-private so other classes of this package can read them directly, for example to copy
     * one command into another.
     */
    SubscriptionPlatform subscriptionPlatform;
    SubscriptionType subscriptionType;
    String sku;
    String transactionId;
    String receiptData;

    public T withSubscriptionPlatform(SubscriptionPlatform subscriptionPlatform) {
        this.subscriptionPlatform = subscriptionPlatform;
        return (T) this;
    }

    public T withSubscriptionType(SubscriptionType subscriptionType) {
        this.subscriptionType = subscriptionType;
        return (T) this;
    }

    public T withSku(String sku) {
        this.sku = sku;
        return (T) this;
    }

    public T withTransactionId(String transactionId) {
        this.transactionId = transactionId;
        return (T) this;
    }

    public T withReceiptData(String receiptData) {
        this.receiptData = receiptData;
        return (T) this;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        // Leaves out the receipt data and starts with the runtime class name, so a restore command
        // prints as RestoreSubscriptionCommand{...}.
        return getClass().getSimpleName() + "{platform=" + subscriptionPlatform + ", type=" + subscriptionType
                + ", sku='" + sku + "', transactionId='" + transactionId + "'}";
    }
}
