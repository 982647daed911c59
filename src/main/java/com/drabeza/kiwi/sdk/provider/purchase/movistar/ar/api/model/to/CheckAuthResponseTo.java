/*
 * Transfer form of a check-auth result: the status and message from BaseResponse, plus a settable
 * Subscription that CheckAuthResponse copies out.
 */
package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.to;

import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.BaseResponse;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CheckAuthResponseStatus;

public class CheckAuthResponseTo extends BaseResponse<CheckAuthResponseStatus> {

    private Subscription kiwiSubscription;

    /**
     * Leaves status, message and kiwiSubscription null. kiwiSubscription can then be filled
     * through setKiwiSubscription.
     */
    public CheckAuthResponseTo() {
    }

    public CheckAuthResponseTo(CheckAuthResponseStatus status, String message) {
        super(status, message);
    }

    public Subscription getKiwiSubscription() {
        return kiwiSubscription;
    }

    public void setKiwiSubscription(Subscription kiwiSubscription) {
        this.kiwiSubscription = kiwiSubscription;
    }

    /**
     * Appends the subscription to the base text, for example status=SUBSCRIPTION_RESTORED,
     * message='ok', kiwiSubscription=null.
     */
    @Override
    public String toString() {
        return super.toString() +
               ", kiwiSubscription=" + kiwiSubscription;
    }
}
