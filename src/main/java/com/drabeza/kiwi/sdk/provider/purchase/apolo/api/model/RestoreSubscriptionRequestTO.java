/*
 * Carries the full parameter set for a restore: the three caller fields plus a pin code and the
 * requester's local time. RestoreSubscriptionRequestBuilder.buildFrom fills it by copying
 * appInstallId, carrierId and userId from a RestoreSubscriptionRequest. It takes the pin code as
 * an argument and stamps requesterLocalTime with new Date() at build time.
 */
package com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model;

import java.util.Date;

/**
 * Object used to transmit all the parameters required within a restore subscription operation.
 *
 */
public class RestoreSubscriptionRequestTO {

    private String appInstallId;

    private String userId;

    private Integer carrierId;

    /**
     * The builder's caller supplies this value; RestoreSubscriptionRequest has no pin field to
     * copy it from.
     */
    private String pinCode;

    /**
     * The builder sets this to the device clock at the moment buildFrom runs, so reusing one built
     * object keeps that earlier time. The setter and the with method store the Date reference they
     * receive.
     */
    private Date requesterLocalTime;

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

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public Date getRequesterLocalTime() {
        return requesterLocalTime;
    }

    public void setRequesterLocalTime(Date requesterLocalTime) {
        this.requesterLocalTime = requesterLocalTime;
    }

    public RestoreSubscriptionRequestTO withAppInstallId(String appInstallId) {
        this.appInstallId = appInstallId;
        return this;
    }

    public RestoreSubscriptionRequestTO withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public RestoreSubscriptionRequestTO withCarrierId(Integer carrierId) {
        this.carrierId = carrierId;
        return this;
    }

    public RestoreSubscriptionRequestTO withPinCode(String pinCode) {
        this.pinCode = pinCode;
        return this;
    }

    public RestoreSubscriptionRequestTO withRequesterLocalTime(Date requesterLocalTime) {
        this.requesterLocalTime = requesterLocalTime;
        return this;
    }

    @Override
    public String toString() {
        // Log output uses the label RestoreRequest rather than the class name, so log searches
        // must look for that prefix.
        return "RestoreRequest{" +
                "appInstallId='" + appInstallId + '\'' +
                ", userId='" + userId + '\'' +
                ", carrierId=" + carrierId +
                ", pinCode='" + pinCode + '\'' +
                ", requesterLocalTime=" + requesterLocalTime +
                '}';
    }
}
