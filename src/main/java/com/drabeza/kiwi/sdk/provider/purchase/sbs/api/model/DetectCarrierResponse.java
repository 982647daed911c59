package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model;

/**
 * The carrier of a phone number, or why it is not known.
 */
public class DetectCarrierResponse {

    private ResponseStatus status;
    private Long carrierId;

    public DetectCarrierResponse() {
    }

    public DetectCarrierResponse(ResponseStatus status) {
        this.status = status;
    }

    public ResponseStatus getStatus() {
        return status;
    }

    public Long getCarrierId() {
        return carrierId;
    }

    @Override
    public String toString() {
        return "DetectCarrierResponse{status=" + status + ", carrierId=" + carrierId + '}';
    }
}
