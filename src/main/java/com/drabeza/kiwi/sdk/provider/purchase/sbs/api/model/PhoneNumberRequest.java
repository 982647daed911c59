package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model;

/**
 * Asks the carrier, through its proxy, for the number of the phone the request comes from.
 */
public class PhoneNumberRequest {

    private Long carrierId;
    private boolean byHeader;
    private String proxyEndpoint;

    public PhoneNumberRequest withCarrierId(Long carrierId) {
        this.carrierId = carrierId;
        return this;
    }

    public PhoneNumberRequest withByHeader(boolean byHeader) {
        this.byHeader = byHeader;
        return this;
    }

    public PhoneNumberRequest withProxyEndpoint(String proxyEndpoint) {
        this.proxyEndpoint = proxyEndpoint;
        return this;
    }

    public String getProxyEndpoint() {
        return proxyEndpoint;
    }
}
