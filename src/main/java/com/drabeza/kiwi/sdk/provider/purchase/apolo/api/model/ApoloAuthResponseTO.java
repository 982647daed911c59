package com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * The reply to an Apolo authentication: whether the carrier sent the user a PIN code.
 */
@Keep
public class ApoloAuthResponseTO {

    public enum Status {
        OK, INVALID_PARAMETERS, ERROR
    }

    private Status status;

    public Status getStatus() {
        return status;
    }

    public ApoloAuthResponseTO withStatus(Status status) {
        this.status = status;
        return this;
    }

    @Override
    public String toString() {
        return "ApoloAuthResponseTO{status=" + status + '}';
    }
}
