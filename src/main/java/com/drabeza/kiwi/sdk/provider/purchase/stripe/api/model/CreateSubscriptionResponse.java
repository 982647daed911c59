/*
 * Carries the outcome of a create-subscription call back to the caller: a status from
 * CreateSubscriptionResponseStatus and a free-text message. Both fields are mutable and stay null
 * until set.
 */
package com.drabeza.kiwi.sdk.provider.purchase.stripe.api.model;

/**
 * Response status for the request to the service to create a subscription.
 *
 */
public class CreateSubscriptionResponse {

    private CreateSubscriptionResponseStatus status;

    private String message;

    public CreateSubscriptionResponseStatus getStatus() {
        return status;
    }

    public void setStatus(CreateSubscriptionResponseStatus status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * These are fluent variants of the setters. They change this same object and return it, so
     * status and message can be set in one chained expression.
     */
    public CreateSubscriptionResponse withStatus(CreateSubscriptionResponseStatus status) {
        this.status = status;
        return this;
    }

    public CreateSubscriptionResponse withStatusMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public String toString() {
        return "CreateSubscriptionResponse{" +
                "message='" + message + '\'' +
                ", status=" + status +
                '}';
    }
}
