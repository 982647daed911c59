/*
 * Flattens UserInfo and a request's msisdn and sku into four string fields for the transfer
 * objects. The fields are set only in the constructors and have no setters.
 */
package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.to;

import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.BaseRequest;

public class BaseRequestTo {

    private String appInstallId;
    private String userId;
    private String msisdn;
    private String sku;

    /**
     * userInfo must be non-null, since both of its getters are called here. msisdn and sku may be
     * null and are stored as given.
     */
    public BaseRequestTo(UserInfo userInfo, String msisdn, String sku) {
        this.appInstallId = userInfo.getAppInstallId();
        this.userId = userInfo.getUserId();
        this.msisdn = msisdn;
        this.sku = sku;
    }

    /**
     * Delegates to the first constructor, so baseRequest must also be non-null.
     */
    public BaseRequestTo(UserInfo userInfo, BaseRequest baseRequest) {
        this(userInfo, baseRequest.getMsisdn(), baseRequest.getSku());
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

    public String getMsisdn() {
        return msisdn;
    }
}
