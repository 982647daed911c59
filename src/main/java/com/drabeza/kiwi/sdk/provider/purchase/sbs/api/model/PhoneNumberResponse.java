/*
 * Carries the carrier's answer to a phone number lookup: a status and, when the carrier gave one,
 * the number.
 */
package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model;

/**
 * The phone number that the carrier gave, or why not.
 */
public class PhoneNumberResponse {

    private ResponseStatus status;
    private Long phoneNumber;

    public PhoneNumberResponse() {
    }

    /**
     * Sets only the status and leaves phoneNumber null, so callers must check it before use.
     */
    public PhoneNumberResponse(ResponseStatus status) {
        this.status = status;
    }

    public ResponseStatus getStatus() {
        return status;
    }

    public Long getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String toString() {
        return "PhoneNumberResponse{status=" + status + ", phoneNumber=" + phoneNumber + '}';
    }
}
