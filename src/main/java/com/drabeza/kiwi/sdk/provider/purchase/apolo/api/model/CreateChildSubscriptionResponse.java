/*
 * Child-subscription result built from an existing CreateSubscriptionResponse plus a referenceId.
 * It overrides the inherited with* methods to return its own type, so chained calls keep access to
 * withReferenceId.
 */
package com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

@Keep
public class CreateChildSubscriptionResponse extends CreateSubscriptionResponse {

    private String referenceId;

    /**
     * The implicit super() call first sets UNKNOWN_ERROR, then the copied operation result
     * overwrites it. A null createSubscriptionResponse throws NullPointerException at the first
     * getter call. Only the three fields shown are copied, and there is no no-argument
     * constructor.
     */
    public CreateChildSubscriptionResponse(CreateSubscriptionResponse createSubscriptionResponse,
                                           String referenceId) {
        setOperationResult(createSubscriptionResponse.getOperationResult());
        setExternalTransactionId(createSubscriptionResponse.getExternalTransactionId());
        setReceiptData(createSubscriptionResponse.getReceiptData());
        setReferenceId(referenceId);
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public CreateChildSubscriptionResponse withReferenceId(String referenceId) {
        this.referenceId = referenceId;
        return this;
    }

    /**
     * Covariant override: new CreateChildSubscriptionResponse(r,
     * "a").withReceiptData(d).withReferenceId("b") compiles because these methods return the child
     * type rather than CreateSubscriptionResponse.
     */
    @Override
    public CreateChildSubscriptionResponse withExternalTransactionId(String externalTransactionId) {
        setExternalTransactionId(externalTransactionId);
        return this;
    }

    @Override
    public CreateChildSubscriptionResponse withReceiptData(String receiptData) {
        setReceiptData(receiptData);
        return this;
    }

    @Override
    public CreateChildSubscriptionResponse withOperationResult(OperationResult operationResult) {
        setOperationResult(operationResult);
        return this;
    }

    @Override
    public String toString() {
        return "CreateChildSubscriptionResponse{" +
                " externalTransactionId='" + getExternalTransactionId() + '\'' +
                ", receiptData='" + getReceiptData() + '\'' +
                ", operationResult=" + getOperationResult() +
                ", referenceId='" + referenceId + '\'' +
                '}';
    }
}
