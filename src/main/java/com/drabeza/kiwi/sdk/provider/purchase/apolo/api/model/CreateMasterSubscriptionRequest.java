/*
 * Holds appInstallId, userId, carrierId and sku for creating a master subscription. It provides
 * getters, setters, and with* setters that return this for chaining.
 */
package com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

@Keep
public class CreateMasterSubscriptionRequest {

    private String appInstallId;
    private String userId;
    /**
     * There is no msisdn here. The authenticated create call in KiwiPurchaseApolo takes the msisdn
     * as a separate argument instead.
     */
    private Integer carrierId;
    private String sku;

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

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    /**
     * Each with* call changes this instance and returns it, so a chain builds one object rather
     * than copies.
     */
    public CreateMasterSubscriptionRequest withAppInstallId(String appInstallId) {
        this.appInstallId = appInstallId;
        return this;
    }

    public CreateMasterSubscriptionRequest withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public CreateMasterSubscriptionRequest withCarrierId(Integer carrierId) {
        this.carrierId = carrierId;
        return this;
    }

    public CreateMasterSubscriptionRequest withSku(String sku) {
        this.sku = sku;
        return this;
    }

    /**
     * Prints all four fields, with nulls shown as null.
     */
    @Override
    public String toString() {
        return "CreateMasterSubscriptionRequest{" +
                "appInstallId='" + appInstallId + '\'' +
                ", userId='" + userId + '\'' +
                ", carrierId=" + carrierId +
                ", sku='" + sku + '\'' +
                '}';
    }
}
