/*
 * Holds the outcome of adding a payment profile: a status, a message and a list of VindiError
 * entries. Fields start null and are filled either through the setters or through the
 * with-methods. The with-methods change this same instance and return it so calls can be chained,
 * e.g. new AddPaymentProfileResponse().withStatus(SUCCESS).withStatusMessage(text).
 */
package com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model;

import com.drabeza.kiwi.sdk.provider.purchase.vindi.external.model.VindiError;

import java.util.List;

public class AddPaymentProfileResponse {

    private AddPaymentProfileResponseStatus status;
    private String message;
    private List<VindiError> vindiErrors;

    public AddPaymentProfileResponseStatus getStatus() {
        return status;
    }

    public void setStatus(final AddPaymentProfileResponseStatus status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public List<VindiError> getVindiErrors() {
        return vindiErrors;
    }

    public void setVindiErrors(List<VindiError> vindiErrors) {
        this.vindiErrors = vindiErrors;
    }

    public AddPaymentProfileResponse withStatus(final AddPaymentProfileResponseStatus status) {
        this.status = status;
        return this;
    }

    public AddPaymentProfileResponse withStatusMessage(final String statusMessage) {
        this.message = statusMessage;
        return this;
    }

    /**
     * Stores the list reference as given with no copy, so later changes to that list show through
     * getVindiErrors.
     */
    public AddPaymentProfileResponse withErrorList(final List<VindiError> vindiErrors) {
        this.vindiErrors = vindiErrors;
        return this;
    }

    /**
     * The message is labelled statusMessage here, after the with-method name rather than the field
     * name.
     */
    @Override
    public String toString() {
        return "AddPaymentProfileResponse{" +
                "status=" + status +
                ", statusMessage='" + message + '\'' +
                ", vindiErrors='" + vindiErrors + '\'' +
                '}';
    }
}
