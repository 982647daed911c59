/*
 * Result of an auth call, pairing an AuthResponseStatus with a message. It is built either
 * directly or by copying the status and message from an AuthResponseTo.
 */
package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model;

import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.to.AuthResponseTo;

public class AuthResponse extends BaseResponse<AuthResponseStatus> {

    public AuthResponse(AuthResponseStatus status, String message) {
        super(status, message);
    }

    public AuthResponse(AuthResponseTo authResponseTo) {
        super(authResponseTo.getStatus(), authResponseTo.getMessage());
    }
}
