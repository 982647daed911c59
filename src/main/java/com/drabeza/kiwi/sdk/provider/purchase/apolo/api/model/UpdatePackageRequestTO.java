/*
 * Carries the full parameter set for an update package operation. It adds oldSku, newSku and a pin
 * code to the install, user, msisdn, carrier and sku fields inherited from BaseApoloRequestTO. The
 * with methods for inherited fields assign those fields directly and return this subtype, keeping
 * chains typed. UpdatePackageRequestBuilder.buildFrom fills every field except msisdn, because it
 * never calls withMsisdn.
 */
package com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model;

/**
 * Object used to transmit all the parameters required within an update package operation.
 *
 */
public class UpdatePackageRequestTO extends BaseApoloRequestTO {

    private String oldSku;

    private String newSku;

    private String pinCode;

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

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public UpdatePackageRequestTO withOldSku(String oldSku) {
        this.oldSku = oldSku;
        return this;
    }

    public UpdatePackageRequestTO withNewSku(String newSku) {
        this.newSku = newSku;
        return this;
    }

    public UpdatePackageRequestTO withPinCode(String pinCode) {
        this.pinCode = pinCode;
        return this;
    }

    public UpdatePackageRequestTO withAppInstallId(String appInstallId) {
        this.appInstallId = appInstallId;
        return this;
    }

    public UpdatePackageRequestTO withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public UpdatePackageRequestTO withMsisdn(Long msisdn) {
        this.msisdn = msisdn;
        return this;
    }

    public UpdatePackageRequestTO withCarrierId(Integer carrierId) {
        this.carrierId = carrierId;
        return this;
    }

    /**
     * The builder passes oldSku here as well, so sku and oldSku hold the same value after
     * buildFrom. For example, both are "basic" when moving from basic to premium.
     */
    public UpdatePackageRequestTO withSku(String sku) {
        this.sku = sku;
        return this;
    }

    @Override
    public String toString() {
        // The label matches UpdatePackageRequest's output. The inherited sku is not printed; after
        // buildFrom it equals oldSku.
        return "UpdatePackageRequest{" +
                "appInstallId='" + appInstallId + '\'' +
                ", userId='" + userId + '\'' +
                ", msisdn=" + msisdn +
                ", carrierId=" + carrierId +
                ", oldSku='" + oldSku + '\'' +
                ", newSku='" + newSku + '\'' +
                ", pinCode='" + pinCode + '\'' +
                '}';
    }
}
