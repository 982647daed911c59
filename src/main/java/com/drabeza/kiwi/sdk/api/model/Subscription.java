/*
 * Carries a subscription's fields as read-only properties, since nothing in this class assigns
 * them. There is no equals or hashCode override, so sets of subscriptions compare by identity: two
 * objects with the same id both stay in a set.
 */
package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

import java.io.Serializable;
import java.util.Map;

/**
 * A subscription as the Kiwi server keeps it. expiresAt is in epoch seconds, price in cents.
 */
@KeepGettersSetters
public class Subscription implements Serializable {

    private String id;
    private String sku;
    private String externalTransactionId;
    private SubscriptionStatus subscriptionStatus;
    private Long expiresAt;
    /**
     * A price of 499 with currency code EUR stands for 4.99 in that currency.
     */
    private Integer price;
    private String currencyCode;
    /**
     * May be null, since nothing here assigns it.
     */
    private Map<String, Object> extraData;

    public String getId() {
        return id;
    }

    public String getSku() {
        return sku;
    }

    public String getExternalTransactionId() {
        return externalTransactionId;
    }

    public SubscriptionStatus getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public Long getExpiresAt() {
        return expiresAt;
    }

    public Integer getPrice() {
        return price;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public Map<String, Object> getExtraData() {
        return extraData;
    }

    @Override
    public String toString() {
        // Prints every field, including the external transaction id and the whole extra data map;
        // unset fields print as null.
        return "Subscription{id='" + id + "', sku='" + sku + "', externalTransactionId='" + externalTransactionId
                + "', subscriptionStatus=" + subscriptionStatus + ", expiresAt=" + expiresAt + ", price=" + price
                + ", currencyCode='" + currencyCode + "', extraData=" + extraData + '}';
    }
}
