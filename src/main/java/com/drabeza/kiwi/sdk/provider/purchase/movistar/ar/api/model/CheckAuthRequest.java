/*
 * Carries the msisdn, sku and a pin for the check-auth call. withPin and the overridden setters
 * all return this typed as CheckAuthRequest, so the chained calls work in any order.
 */
package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model;

public class CheckAuthRequest extends BaseRequest {

    private String pin;

    public String getPin() {
        return pin;
    }

    /**
     * The pin is stored as given, with no format check; CheckAuthRequestTo copies it later.
     */
    public CheckAuthRequest withPin(String pin) {
        this.pin = pin;
        return this;
    }

    @Override
    public CheckAuthRequest withMsisdn(String msisdn) {
        return (CheckAuthRequest) super.withMsisdn(msisdn);
    }

    @Override
    public CheckAuthRequest withSku(String sku) {
        return (CheckAuthRequest) super.withSku(sku);
    }
}
