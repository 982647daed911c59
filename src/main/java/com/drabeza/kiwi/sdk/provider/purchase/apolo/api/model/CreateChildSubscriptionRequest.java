/*
 * Plain holder, extending no base class, for the six values of a child subscription request:
 * appInstallId, userId, msisdn, carrierId, sku and referenceId. Getters and setters sit alongside
 * with* methods that each set one field and return this.
 */
package com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

@Keep
public class CreateChildSubscriptionRequest {

    private String appInstallId;
    private String userId;
    /**
     * Unlike CreateMasterSubscriptionRequest, this request carries an msisdn. It is a boxed Long,
     * so it stays null until set.
     */
    private Long msisdn;
    private Integer carrierId;
    private String sku;
    /**
     * The same field name also appears in CancelSubscriptionRequest and
     * CreateChildSubscriptionResponse.
     */
    private String referenceId;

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

    public Long getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(Long msisdn) {
        this.msisdn = msisdn;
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

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    /**
     * Each with* call changes and returns this same instance. For example, new
     * CreateChildSubscriptionRequest().withSku(s).withReferenceId(r) yields one object with both
     * fields set.
     */
    public CreateChildSubscriptionRequest withAppInstallId(String appInstallId) {
        this.appInstallId = appInstallId;
        return this;
    }

    public CreateChildSubscriptionRequest withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public CreateChildSubscriptionRequest withMsisdn(Long msisdn) {
        this.msisdn = msisdn;
        return this;
    }

    public CreateChildSubscriptionRequest withCarrierId(Integer carrierId) {
        this.carrierId = carrierId;
        return this;
    }

    public CreateChildSubscriptionRequest withSku(String sku) {
        this.sku = sku;
        return this;
    }

    public CreateChildSubscriptionRequest withReferenceId(String referenceId) {
        this.referenceId = referenceId;
        return this;
    }

    /**
     * Prints every field, with strings quoted and nulls shown as null.
     */
    @Override
    public String toString() {
        return "CreateChildSubscriptionRequest{" +
                "appInstallId='" + appInstallId + '\'' +
                ", userId='" + userId + '\'' +
                ", msisdn=" + msisdn +
                ", carrierId=" + carrierId +
                ", sku='" + sku + '\'' +
                ", referenceId='" + referenceId + '\'' +
                '}';
    }
}
