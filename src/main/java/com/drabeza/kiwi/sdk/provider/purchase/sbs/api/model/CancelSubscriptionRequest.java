/*
 * Builds a cancel request by chaining with-methods. The inherited setters are overridden only to
 * narrow their return type, so a chain such as withSku(...).withAuthor(...) still compiles. The
 * cancel-specific fields are set the same way, while the cancel method is fixed when the object is
 * created and cannot be changed.
 */
package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model;

/**
 * A request to end a carrier subscription: who cancels, from where, and why. It is cancelled
 * through the billing gateway (CANCEL_BY_SBS).
 */
public class CancelSubscriptionRequest extends SubscribeRequest {

    public enum Author {
        USER
    }

    public enum Origin {
        APP
    }

    public enum CancelStatus {
        CANCELLED_BY_USER
    }

    public enum CancelMethod {
        CANCEL_BY_SBS, CANCEL_BY_CARRIER
    }

    /**
     * Author, origin and status stay null until their with-method is called.
     */
    private Author author;
    private Origin origin;
    private CancelStatus status;
    /**
     * Final and set here, so every instance reports CANCEL_BY_SBS.
     */
    private final CancelMethod cancelMethod = CancelMethod.CANCEL_BY_SBS;

    @Override
    public CancelSubscriptionRequest withAppInstallId(String appInstallId) {
        // The cast always succeeds because the parent setter returns this, which is already a
        // CancelSubscriptionRequest.
        return (CancelSubscriptionRequest) super.withAppInstallId(appInstallId);
    }

    @Override
    public CancelSubscriptionRequest withUserId(String userId) {
        return (CancelSubscriptionRequest) super.withUserId(userId);
    }

    @Override
    public CancelSubscriptionRequest withSku(String sku) {
        return (CancelSubscriptionRequest) super.withSku(sku);
    }

    @Override
    public CancelSubscriptionRequest withCarrierId(Long carrierId) {
        return (CancelSubscriptionRequest) super.withCarrierId(carrierId);
    }

    @Override
    public CancelSubscriptionRequest withMsisdn(Long msisdn) {
        return (CancelSubscriptionRequest) super.withMsisdn(msisdn);
    }

    /**
     * Returns this, so the calls can be chained in any order.
     */
    public CancelSubscriptionRequest withAuthor(Author author) {
        this.author = author;
        return this;
    }

    public CancelSubscriptionRequest withOrigin(Origin origin) {
        this.origin = origin;
        return this;
    }

    public CancelSubscriptionRequest withStatus(CancelStatus status) {
        this.status = status;
        return this;
    }

    public Author getAuthor() {
        return author;
    }

    public Origin getOrigin() {
        return origin;
    }

    public CancelStatus getStatus() {
        return status;
    }

    public CancelMethod getCancelMethod() {
        return cancelMethod;
    }
}
