/*
 * Carries the gateway's reply to a subscribe or cancel call: its status, the subscription and a
 * message.
 */
package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model;

import com.drabeza.kiwi.sdk.api.model.Subscription;

/**
 * The gateway's reply to a carrier subscription or cancel: its status and the subscription.
 */
public class SubscribeResponse {

    private ResponseStatus status;
    private Subscription subscription;
    private String message;

    public SubscribeResponse() {
    }

    /**
     * Sets status and message only and leaves subscription null, so callers must check it before
     * use.
     */
    public SubscribeResponse(ResponseStatus status, String message) {
        this.status = status;
        this.message = message;
    }

    public ResponseStatus getStatus() {
        return status;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Null fields print as null; the message is printed inside quotes.
        return "SubscribeResponse{status=" + status + ", subscription=" + subscription + ", message='" + message + "'}";
    }
}
