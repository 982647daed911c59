/*
 * Holds the four values of an auth request: appInstallId, msisdn, carrierId and sku. It offers
 * getters, setters, and with* setters that return this, for example new
 * ApoloAuthRequestTO().withMsisdn(m).withSku(s).
 */
package com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model;

public class ApoloAuthRequestTO {

    private String appInstallId;
    /**
     * These are boxed types, so unset values stay null and toString prints them as null.
     */
    private Long msisdn;
    private Integer carrierId;
    private String sku;

    public String getAppInstallId() {
        return appInstallId;
    }

    public void setAppInstallId(String appInstallId) {
        this.appInstallId = appInstallId;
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

    /**
     * Each with* method changes this object and returns it rather than a copy, so a chain of calls
     * acts on one instance.
     */
    public ApoloAuthRequestTO withAppInstallId(String appInstallId) {
        this.appInstallId = appInstallId;
        return this;
    }

    public ApoloAuthRequestTO withMsisdn(Long msisdn) {
        this.msisdn = msisdn;
        return this;
    }

    public ApoloAuthRequestTO withCarrierId(Integer carrierId) {
        this.carrierId = carrierId;
        return this;
    }

    public ApoloAuthRequestTO withSku(String sku) {
        this.sku = sku;
        return this;
    }

    /**
     * The label reads ApoloAuthRequest, not the class name, so search logs for that text.
     */
    @Override
    public String toString() {
        return "ApoloAuthRequest{" +
                "appInstallId='" + appInstallId + '\'' +
                ", msisdn=" + msisdn +
                ", carrierId=" + carrierId +
                ", sku='" + sku + '\'' +
                '}';
    }
}
