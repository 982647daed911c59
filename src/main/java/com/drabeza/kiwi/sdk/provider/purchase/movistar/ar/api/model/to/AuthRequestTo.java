/*
 * Transfer object for an auth call. It adds the app install id and user id from UserInfo to the
 * msisdn and sku, which are given directly or read from an AuthRequest.
 */
package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.to;

import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.AuthRequest;

public class AuthRequestTo extends BaseRequestTo {

    public AuthRequestTo(UserInfo userInfo, String msisdn, String sku) {
        super(userInfo, msisdn, sku);
    }

    public AuthRequestTo(UserInfo userInfo, AuthRequest authRequest) {
        super(userInfo, authRequest);
    }
}
