/*
 * Carries the status of an SMT create. SmtSubscriptionImpl builds one with UNKNOWN_ERROR when the
 * gateway sends no body.
 */
package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt;

/**
 * The gateway's reply to creating a subscription by SMT.
 */
public class SmtCreateSubscriptionResponse {

    private SmtCreateSubscriptionStatus status;

    /**
     * Leaves status null, so getStatus can return null.
     */
    public SmtCreateSubscriptionResponse() {
    }

    public SmtCreateSubscriptionResponse(SmtCreateSubscriptionStatus status) {
        this.status = status;
    }

    public SmtCreateSubscriptionStatus getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "SmtCreateSubscriptionResponse{status=" + status + '}';
    }
}
