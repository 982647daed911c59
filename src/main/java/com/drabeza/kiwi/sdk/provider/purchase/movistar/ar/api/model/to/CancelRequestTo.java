/*
 * Transfer object for a cancel call, combining the UserInfo ids with the CancelRequest's msisdn
 * and sku.
 */
package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.to;

import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CancelRequest;

public class CancelRequestTo extends BaseRequestTo {

    public CancelRequestTo(UserInfo userInfo, CancelRequest cancelRequest) {
        super(userInfo, cancelRequest);
    }
}
