/*
 * Builds carrier billing requests by chaining with-methods, each of which sets one field and
 * returns this. The method is chosen once in the constructor: SUBSCRIBE, unless a subclass passes
 * another value.
 */
package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model;

/**
 * A carrier billing subscription (or restore) request.
 */
public class SubscribeRequest extends BaseSubscribeRequest {

    /**
     * Delegates to the other constructor so that the method is set in one place.
     */
    public SubscribeRequest() {
        this(SubscribeMethod.SUBSCRIBE);
    }

    public SubscribeRequest(SubscribeMethod method) {
        this.method = method;
    }

    public SubscribeRequest withAppInstallId(String appInstallId) {
        this.appInstallId = appInstallId;
        return this;
    }

    public SubscribeRequest withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public SubscribeRequest withSku(String sku) {
        this.sku = sku;
        return this;
    }

    public SubscribeRequest withCarrierId(Long carrierId) {
        this.carrierId = carrierId;
        return this;
    }

    public SubscribeRequest withMsisdn(Long msisdn) {
        this.msisdn = msisdn;
        return this;
    }

    @Override
    public String toString() {
        // getClass() gives the runtime subclass name, for example
        // RestoreSubscriptionRequest{method=RESTORE, ...}. The user and install ids are left out.
        return getClass().getSimpleName() + "{method=" + method + ", sku='" + sku + "', carrierId=" + carrierId
                + ", msisdn=" + msisdn + '}';
    }
}
