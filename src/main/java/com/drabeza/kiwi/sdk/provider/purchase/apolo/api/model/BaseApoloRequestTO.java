package com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model;

import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

/**
 * What every Apolo carrier billing request carries: who asks, for which phone, carrier and sku.
 */
@KeepGettersSetters
public abstract class BaseApoloRequestTO {

    protected String appInstallId;
    protected String userId;
    protected Long msisdn;
    protected Integer carrierId;
    protected String sku;

    public String getAppInstallId() {
        return appInstallId;
    }

    public String getUserId() {
        return userId;
    }

    public Long getMsisdn() {
        return msisdn;
    }

    public Integer getCarrierId() {
        return carrierId;
    }

    public String getSku() {
        return sku;
    }
}
