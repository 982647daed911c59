/*
 * Extends BaseApoloResponse, which owns the operation result reached through getOperationResult
 * and setOperationResult. This class adds only the subscription and description fields, both null
 * until set.
 */
package com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model;

import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Apolo response for a restore request, containing the operation result and the 
 *   recreated Subscription, if the operation was successful, otherwise a description message.
 *
 */
@Keep
public class RestoreSubscriptionResponse extends BaseApoloResponse {

    private Subscription subscription;

    private String description;

    public Subscription getSubscription() {
        return subscription;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public RestoreSubscriptionResponse withSubscription(Subscription subscription) {
        this.subscription = subscription;
        return this;
    }

    public RestoreSubscriptionResponse withDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Delegates to the inherited setter but returns this subtype, so it chains with
     * withSubscription and withDescription. For example: new
     * RestoreSubscriptionResponse().withOperationResult(OperationResult.SUCCESS_RESTORE).withSubscription(s).
     */
    public RestoreSubscriptionResponse withOperationResult(OperationResult operationResult) {
        super.setOperationResult(operationResult);
        return this;
    }

    @Override
    public String toString() {
        // Reads the result through the getter because its field lives in the base class.
        return "RestoreSubscriptionResponse{" +
                "operationResult=" + getOperationResult() +
                ", subscription=" + subscription +
                ", description='" + description + '\'' +
                '}';
    }
}
