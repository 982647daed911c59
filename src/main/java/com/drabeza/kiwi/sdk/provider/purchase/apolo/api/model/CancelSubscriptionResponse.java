/*
 * Response to a cancellation: the inherited operation result plus a referenceId, with chaining
 * with* setters.
 */
package com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

@Keep
public class CancelSubscriptionResponse extends BaseApoloResponse {

    private String referenceId;

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public CancelSubscriptionResponse withReferenceId(String referenceId) {
        this.referenceId = referenceId;
        return this;
    }

    /**
     * Delegates to the inherited setOperationResult, because the result field lives in the base
     * class, then returns this for chaining.
     */
    public CancelSubscriptionResponse withOperationResult(OperationResult result) {
        setOperationResult(result);
        return this;
    }

    @Override
    public String toString() {
        return "CancelSubscriptionResponse{" +
                "operationResult=" + getOperationResult() +
                ", referenceId='" + referenceId + '\'' +
                '}';
    }
}
