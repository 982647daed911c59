/*
 * Holds the caller's parameters for restoring a subscription; plain setters and chainable with
 * methods write the same fields on the same instance. RestoreSubscriptionRequestBuilder.buildFrom
 * copies all three fields into a RestoreSubscriptionRequestTO, adding a pin code and the current
 * time. AuthRequestBuilder.buildFrom reads only appInstallId and carrierId, pairing them with a
 * separately supplied msisdn.
 */
package com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

@Keep
public class RestoreSubscriptionRequest {

    private String appInstallId;

    /**
     * AuthRequestBuilder does not read this field; only RestoreSubscriptionRequestBuilder copies
     * it onward.
     */
    private String userId;

    private Integer carrierId;

    public String getAppInstallId() {
        return appInstallId;
    }

    public void setAppInstallId(String appInstallId) {
        this.appInstallId = appInstallId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getCarrierId() {
        return carrierId;
    }

    public void setCarrierId(Integer carrierId) {
        this.carrierId = carrierId;
    }

    public RestoreSubscriptionRequest withAppInstallId(String appInstallId) {
        this.appInstallId = appInstallId;
        return this;
    }

    public RestoreSubscriptionRequest withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public RestoreSubscriptionRequest withCarrierId(Integer carrierId) {
        this.carrierId = carrierId;
        return this;
    }

    @Override
    public String toString() {
        return "RestoreSubscriptionRequest{" +
                "appInstallId='" + appInstallId + '\'' +
                ", userId='" + userId + '\'' +
                ", carrierId=" + carrierId +
                '}';
    }
}
