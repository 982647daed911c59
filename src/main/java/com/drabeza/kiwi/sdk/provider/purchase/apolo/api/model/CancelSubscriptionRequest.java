/*
 * Request for a cancellation. It adds referenceId to the fields inherited from BaseApoloRequestTO
 * and offers chaining with* setters for all six values.
 */
package com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

@Keep
public class CancelSubscriptionRequest extends BaseApoloRequestTO {

    private String referenceId;

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public CancelSubscriptionRequest withReferenceId(String referenceId) {
        this.referenceId = referenceId;
        return this;
    }

    /**
     * These with* methods assign inherited fields directly, so BaseApoloRequestTO must keep those
     * fields visible to this subclass. Making them private there would stop this class compiling.
     */
    public CancelSubscriptionRequest withAppInstallId(String appInstallId) {
        this.appInstallId = appInstallId;
        return this;
    }

    public CancelSubscriptionRequest withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public CancelSubscriptionRequest withMsisdn(Long msisdn) {
        this.msisdn = msisdn;
        return this;
    }

    public CancelSubscriptionRequest withCarrierId(Integer carrierId) {
        this.carrierId = carrierId;
        return this;
    }

    public CancelSubscriptionRequest withSku(String sku) {
        this.sku = sku;
        return this;
    }

    /**
     * Uses the label SubscriptionRequest, the same one CreateSubscriptionRequestTO prints, so log
     * lines from the two classes start alike. Only this one ends at referenceId.
     */
    @Override
    public String toString() {
        return "SubscriptionRequest{" +
                "appInstallId='" + appInstallId + '\'' +
                ", userId='" + userId + '\'' +
                ", msisdn=" + msisdn +
                ", carrierId=" + carrierId +
                ", sku='" + sku + '\'' +
                ", referenceId='" + referenceId + '\'' +
                '}';
    }
}
