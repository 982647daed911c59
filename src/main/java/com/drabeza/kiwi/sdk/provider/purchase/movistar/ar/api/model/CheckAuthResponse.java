/*
 * Result of a check-auth call: a status and message, plus the Subscription returned with it. The
 * To constructor copies all three values from a CheckAuthResponseTo, while the status/message
 * constructor leaves kiwiSubscription null.
 */
package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model;

import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.to.CheckAuthResponseTo;

public class CheckAuthResponse extends BaseResponse<CheckAuthResponseStatus> {

    private Subscription kiwiSubscription;

    public CheckAuthResponse(CheckAuthResponseStatus status, String message) {
        super(status, message);
    }

    public CheckAuthResponse(CheckAuthResponseTo checkAuthResponseTo) {
        super(checkAuthResponseTo.getStatus(), checkAuthResponseTo.getMessage());
        this.kiwiSubscription = checkAuthResponseTo.getKiwiSubscription();
    }

    public Subscription getKiwiSubscription() {
        return kiwiSubscription;
    }

    /**
     * Appends the subscription to the base text, for example status=SUBSCRIPTION_CREATED,
     * message='ok', kiwiSubscription=null.
     */
    @Override
    public String toString() {
        return super.toString() +
               ", kiwiSubscription=" + kiwiSubscription;
    }
}
