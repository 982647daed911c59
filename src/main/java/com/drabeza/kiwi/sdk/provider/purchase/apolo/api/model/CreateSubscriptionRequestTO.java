/*
 * Extends BaseApoloRequestTO with referenceId, pinCode and a MediaInfo for the session. It exposes
 * chaining with* setters for these and for the inherited appInstallId, userId, msisdn, carrierId
 * and sku. A single instance can hold both a pin code and an msisdn.
 */
package com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model;

import com.drabeza.kiwi.sdk.media.model.MediaInfo;

public class CreateSubscriptionRequestTO extends BaseApoloRequestTO {

    private String referenceId;
    private String pinCode;
    /**
     * Both setSessionMediaInfo and withSessionMediaInfo store the reference as given, so later
     * changes to the caller's MediaInfo object show through here.
     */
    private MediaInfo sessionMediaInfo;

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public MediaInfo getSessionMediaInfo() {
        return sessionMediaInfo;
    }

    public void setSessionMediaInfo(MediaInfo sessionMediaInfo) {
        this.sessionMediaInfo = sessionMediaInfo;
    }

    public CreateSubscriptionRequestTO withReferenceId(String referenceId) {
        this.referenceId = referenceId;
        return this;
    }

    public CreateSubscriptionRequestTO withPinCode(String pinCode) {
        this.pinCode = pinCode;
        return this;
    }

    /**
     * These methods assign inherited fields directly, so those fields must stay visible to this
     * subclass in BaseApoloRequestTO.
     */
    public CreateSubscriptionRequestTO withAppInstallId(String appInstallId) {
        this.appInstallId = appInstallId;
        return this;
    }

    public CreateSubscriptionRequestTO withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public CreateSubscriptionRequestTO withMsisdn(Long msisdn) {
        this.msisdn = msisdn;
        return this;
    }

    public CreateSubscriptionRequestTO withCarrierId(Integer carrierId) {
        this.carrierId = carrierId;
        return this;
    }

    public CreateSubscriptionRequestTO withSku(String sku) {
        this.sku = sku;
        return this;
    }

    public CreateSubscriptionRequestTO withSessionMediaInfo(MediaInfo sessionMediaInfo) {
        this.sessionMediaInfo = sessionMediaInfo;
        return this;
    }

    /**
     * Shares the SubscriptionRequest label with CancelSubscriptionRequest. The sessionMediaInfo is
     * rendered through its own toString and wrapped in quotes, and pinCode is printed as stored.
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
                ", pinCode='" + pinCode + '\'' +
                ", sessionMediaInfo='" + sessionMediaInfo + '\'' +
                '}';
    }
}
