/*
 * Holds the msisdn and sku for a cancel call; the overrides re-declare the chaining setters so
 * they keep the CancelRequest type.
 */
package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model;

public class CancelRequest extends BaseRequest {

    @Override
    public CancelRequest withMsisdn(String msisdn) {
        return (CancelRequest) super.withMsisdn(msisdn);
    }

    @Override
    public CancelRequest withSku(String sku) {
        return (CancelRequest) super.withSku(sku);
    }
}
