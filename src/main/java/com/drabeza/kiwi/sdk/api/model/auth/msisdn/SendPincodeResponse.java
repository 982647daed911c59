/*
 * Wraps one PIN sending status given to the constructor and read back through the getter or
 * toString.
 */
package com.drabeza.kiwi.sdk.api.model.auth.msisdn;

/**
 * The reply to sending a sign-in PIN.
 */
public class SendPincodeResponse {

    private SendPincodeStatus status;

    public SendPincodeResponse(SendPincodeStatus status) {
        this.status = status;
    }

    public SendPincodeStatus getSendPincodeStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "SendPincodeResponse{status=" + status + '}';
    }
}
