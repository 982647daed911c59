/*
 * Holds the fields shared by carrier billing requests. Subclasses fill them in, and this class
 * only exposes them through getters; each field is null until a subclass sets it.
 */
package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model;

import com.drabeza.kiwi.sdk.media.model.MediaInfo;

/**
 * What a carrier billing request carries: who asks, for which phone, carrier and sku, and
 * whether it subscribes or restores.
 */
public abstract class BaseSubscribeRequest {

    /**
     * SUBSCRIBE starts a subscription and RESTORE finds an existing one again; SubscribeRequest
     * fixes the choice in its constructor.
     */
    public enum SubscribeMethod {
        SUBSCRIBE, RESTORE
    }

    /**
     * Protected so that subclasses write it directly.
     */
    protected SubscribeMethod method;
    protected String appInstallId;
    protected String userId;
    protected String sku;
    protected Long carrierId;
    protected Long msisdn;
    protected String pincode;
    protected Long requesterLocalTime;
    protected MediaInfo sessionMediaInfo;

    public SubscribeMethod getMethod() {
        return method;
    }

    public String getAppInstallId() {
        return appInstallId;
    }

    public String getUserId() {
        return userId;
    }

    public String getSku() {
        return sku;
    }

    public Long getCarrierId() {
        return carrierId;
    }

    public Long getMsisdn() {
        return msisdn;
    }

    public String getPincode() {
        return pincode;
    }

    public Long getRequesterLocalTime() {
        return requesterLocalTime;
    }

    public MediaInfo getSessionMediaInfo() {
        return sessionMediaInfo;
    }
}
