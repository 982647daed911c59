/*
 * Result of a cancel call: a status and message, plus the Subscription returned with it. The To
 * constructor copies all three values from a CancelResponseTo, while the status/message
 * constructor leaves kiwiSubscription null.
 */
package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model;

import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.to.CancelResponseTo;

public class CancelResponse extends BaseResponse<CancelResponseStatus> {

    private Subscription kiwiSubscription;

    public CancelResponse(CancelResponseStatus status, String message) {
        super(status, message);
    }

    public CancelResponse(CancelResponseTo cancelResponseTo) {
        super(cancelResponseTo.getStatus(), cancelResponseTo.getMessage());
        this.kiwiSubscription = cancelResponseTo.getKiwiSubscription();
    }

    public Subscription getKiwiSubscription() {
        return kiwiSubscription;
    }

    /**
     * Appends the subscription to the base text, for example status=SUBSCRIPTION_CANCELLED,
     * message='ok', kiwiSubscription=null.
     */
    @Override
    public String toString() {
        return super.toString() +
               ", kiwiSubscription=" + kiwiSubscription;
    }
}
