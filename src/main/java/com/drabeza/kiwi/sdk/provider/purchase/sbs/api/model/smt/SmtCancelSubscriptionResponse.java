/*
 * Carries the status of an SMT cancel. SmtSubscriptionImpl builds one with UNKNOWN_ERROR when the
 * gateway sends no body.
 */
package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt;

/**
 * The gateway's reply to cancelling a subscription by SMT.
 */
public class SmtCancelSubscriptionResponse {

    private SmtCancelSubscriptionStatus status;

    /**
     * Leaves status null, so getStatus can return null.
     */
    public SmtCancelSubscriptionResponse() {
    }

    public SmtCancelSubscriptionResponse(SmtCancelSubscriptionStatus status) {
        this.status = status;
    }

    public SmtCancelSubscriptionStatus getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "SmtCancelSubscriptionResponse{status=" + status + '}';
    }
}
