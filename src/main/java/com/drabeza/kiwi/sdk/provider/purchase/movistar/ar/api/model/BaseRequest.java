/*
 * Mutable holder for the sku and msisdn shared by the request types. Each with-setter stores its
 * value and returns this, so calls can be chained.
 */
package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model;

public class BaseRequest {
    private String sku;
    private String msisdn;

    public String getSku() {
        return sku;
    }

    /**
     * Subclasses override this to cast the returned this to their own type.
     */
    public BaseRequest withSku(String sku) {
        this.sku = sku;
        return this;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public BaseRequest withMsisdn(String msisdn) {
        this.msisdn = msisdn;
        return this;
    }
}
