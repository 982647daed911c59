/*
 * Holds the msisdn and sku for an auth call; the overrides re-declare the chaining setters so they
 * keep the AuthRequest type.
 */
package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model;

public class AuthRequest extends BaseRequest {

    @Override
    public AuthRequest withMsisdn(String msisdn) {
        return (AuthRequest) super.withMsisdn(msisdn);
    }

    @Override
    public AuthRequest withSku(String sku) {
        return (AuthRequest) super.withSku(sku);
    }
}
