/*
 * Carries the result of creating a customer: a status, the customer id, a message and a list of
 * VindiError entries. Every field starts null and is filled by the setters or by the chainable
 * with-methods, which change this object and return it. Both setCustomerId and withVindiCustomerId
 * write the same customerId field.
 */
package com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model;

import com.drabeza.kiwi.sdk.provider.purchase.vindi.external.model.VindiError;

import java.util.List;

public class CreateCustomerResponse {

    private CreateCustomerResponseStatus status;
    /**
     * Boxed Long, so the id can stay null until it is set instead of defaulting to 0.
     */
    private Long customerId;
    private String message;
    private List<VindiError> vindiErrors;

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(final Long customerId) {
        this.customerId = customerId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public CreateCustomerResponseStatus getStatus() {
        return status;
    }

    public void setStatus(final CreateCustomerResponseStatus status) {
        this.status = status;
    }

    public List<VindiError> getVindiErrors() {
        return vindiErrors;
    }

    public void setVindiErrors(List<VindiError> vindiErrors) {
        this.vindiErrors = vindiErrors;
    }

    public CreateCustomerResponse withStatus(final CreateCustomerResponseStatus status) {
        this.status = status;
        return this;
    }

    public CreateCustomerResponse withStatusMessage(final String statusMessage) {
        this.message = statusMessage;
        return this;
    }

    /**
     * Has the same effect as setCustomerId; the vindiCustomerId name is also the label that
     * toString prints.
     */
    public CreateCustomerResponse withVindiCustomerId(final Long vindiCustomerId) {
        this.customerId = vindiCustomerId;
        return this;
    }

    public CreateCustomerResponse withErrorList(final List<VindiError> vindiErrors) {
        this.vindiErrors = vindiErrors;
        return this;
    }

    /**
     * The id is printed inside quotes as text, so an unset id shows as vindiCustomerId='null'.
     */
    @Override
    public String toString() {
        return "CreateCustomerResponse{" +
                "status=" + status +
                ", vindiCustomerId='" + customerId + '\'' +
                ", statusMessage='" + message + '\'' +
                ", vindiErrors='" + vindiErrors + '\'' +
                '}';
    }
}
