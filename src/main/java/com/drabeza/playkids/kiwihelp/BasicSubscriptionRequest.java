/*
 * Holds a subscription's SKU, carrier id and MSISDN as raw strings with no setters;
 * SubscribeRequestValidator checks them and KiwiPurchasePluginHelper converts them to numbers.
 */
package com.drabeza.playkids.kiwihelp;

public class BasicSubscriptionRequest {

    private String sku;
    private String carrierId;
    private String msisdn;

    /**
     * Values are stored as given; null or non-numeric strings are not rejected here.
     */
    public BasicSubscriptionRequest(String sku, String carrierId, String msisdn) {
        this.sku = sku;
        this.carrierId = carrierId;
        this.msisdn = msisdn;
    }

    public String getSku() {
        return sku;
    }

    public String getCarrierId() {
        return carrierId;
    }

    public String getMsisdn() {
        return msisdn;
    }

    @Override
    public String toString() {
        return "BasicSubscriptionRequest [sku=" + sku + ", carrierId=" + carrierId + ", msisdn=" + msisdn + "]";
    }
}
