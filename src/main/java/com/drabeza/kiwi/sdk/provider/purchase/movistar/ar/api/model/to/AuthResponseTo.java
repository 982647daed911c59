/*
 * Transfer form of the auth result, holding only a status and message that AuthResponse copies
 * out. The no-arg constructor leaves both null.
 */
package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.to;

import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.AuthResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.BaseResponse;

public class AuthResponseTo extends BaseResponse<AuthResponseStatus> {

    public AuthResponseTo() {
    }

    public AuthResponseTo(AuthResponseStatus status, String message) {
        super(status, message);
    }
}
