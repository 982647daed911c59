/*
 * Result of a create call: the operation result inherited from BaseApoloResponse plus
 * externalTransactionId and receiptData. Its with* setters are overridden by
 * CreateChildSubscriptionResponse to return that type.
 */
package com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

@Keep
public class CreateSubscriptionResponse extends BaseApoloResponse {

    private String externalTransactionId;
    private String receiptData;

    /**
     * Defaults the result to UNKNOWN_ERROR, so a response whose result is never set reads as an
     * error rather than null. Subclass constructors get this default before they overwrite it.
     */
    public CreateSubscriptionResponse() {
        setOperationResult(OperationResult.UNKNOWN_ERROR);
    }

    public String getExternalTransactionId() {
        return externalTransactionId;
    }

    public void setExternalTransactionId(String externalTransactionId) {
        this.externalTransactionId = externalTransactionId;
    }

    public String getReceiptData() {
        return receiptData;
    }

    public void setReceiptData(String receiptData) {
        this.receiptData = receiptData;
    }

    public CreateSubscriptionResponse withExternalTransactionId(String externalTransactionId) {
        this.externalTransactionId = externalTransactionId;
        return this;
    }

    public CreateSubscriptionResponse withReceiptData(String receiptData) {
        this.receiptData = receiptData;
        return this;
    }

    /**
     * Goes through setOperationResult rather than a field, because operationResult is kept in the
     * base class.
     */
    public CreateSubscriptionResponse withOperationResult(OperationResult operationResult) {
        setOperationResult(operationResult);
        return this;
    }

    @Override
    public String toString() {
        return "CreateSubscriptionResponse{" +
                "externalTransactionId='" + externalTransactionId + '\'' +
                ", receiptData='" + receiptData + '\'' +
                ", operationResult=" + getOperationResult() +
                '}';
    }
}
