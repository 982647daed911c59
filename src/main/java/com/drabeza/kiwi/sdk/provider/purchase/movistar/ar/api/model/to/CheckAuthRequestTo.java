/*
 * Check-auth transfer object: the user ids, msisdn and sku from BaseRequestTo, plus the pin.
 */
package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.to;

import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CheckAuthRequest;

public class CheckAuthRequestTo extends BaseRequestTo {
    private String pin;

    public CheckAuthRequestTo(UserInfo userInfo, CheckAuthRequest authRequest) {
        super(userInfo, authRequest);
        // The pin is read after super, which has already read the msisdn and sku from the same
        // authRequest.
        pin = authRequest.getPin();
    }

    public String getPin() {
        return pin;
    }
}
