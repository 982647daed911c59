/*
 * Holds the caller's parameters for moving a subscription from one SKU to another; setters and
 * chainable with methods write the same fields. UpdatePackageRequestBuilder.buildFrom turns it
 * into an UpdatePackageRequestTO with a pin code. AuthRequestBuilder.buildFrom turns it into an
 * authentication request with an msisdn.
 */
package com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Object holding the parameters of an update package operation.
 *
 */
@Keep
public class UpdatePackageRequest {

    private String appInstallId;

    /**
     * Copied into the transfer object but not into the authentication request.
     */
    private String userId;

    /**
     * Used twice downstream: as both sku and oldSku in UpdatePackageRequestTO, and as the sku of
     * the authentication request. Authentication is therefore checked against this value, not
     * newSku.
     */
    private String oldSku;

    /**
     * Reaches only the transfer object's newSku; the authentication request never sees it.
     */
    private String newSku;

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

    public String getOldSku() {
        return oldSku;
    }

    public void setOldSku(String oldSku) {
        this.oldSku = oldSku;
    }

    public String getNewSku() {
        return newSku;
    }

    public void setNewSku(String newSku) {
        this.newSku = newSku;
    }

    public Integer getCarrierId() {
        return carrierId;
    }

    public void setCarrierId(Integer carrierId) {
        this.carrierId = carrierId;
    }

    public UpdatePackageRequest withAppInstallId(String appInstallId) {
        this.appInstallId = appInstallId;
        return this;
    }

    public UpdatePackageRequest withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public UpdatePackageRequest withOldSku(String oldSku) {
        this.oldSku = oldSku;
        return this;
    }

    public UpdatePackageRequest withNewSku(String newSku) {
        this.newSku = newSku;
        return this;
    }

    public UpdatePackageRequest withCarrierId(Integer carrierId) {
        this.carrierId = carrierId;
        return this;
    }

    @Override
    public String toString() {
        return "UpdatePackageRequest{" +
                "appInstallId='" + appInstallId + '\'' +
                ", userId='" + userId + '\'' +
                ", oldSku='" + oldSku + '\'' +
                ", newSku='" + newSku + '\'' +
                ", carrierId=" + carrierId +
                '}';
    }
}
