package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt;

/**
 * A subscription to create by SMT: the sku, the phone number and its carrier.
 */
public class SmtCreateSubscriptionRequest {

    private final String sku;
    private final Long msisdn;
    private final Long carrierId;

    public SmtCreateSubscriptionRequest(String sku, Long msisdn, Long carrierId) {
        this.sku = sku;
        this.msisdn = msisdn;
        this.carrierId = carrierId;
    }

    public String getSku() {
        return sku;
    }

    public Long getMsisdn() {
        return msisdn;
    }

    public Long getCarrierId() {
        return carrierId;
    }
}
