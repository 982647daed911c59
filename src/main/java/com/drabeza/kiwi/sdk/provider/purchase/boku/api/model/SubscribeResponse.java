/*
 * Mutable holder for the reply to a subscribe call: a result code, an opt-in URL, an external
 * transaction id and receipt data. Each field has a plain getter and setter, and there is no
 * constructor with arguments, so the object is filled one field at a time.
 */
package com.drabeza.kiwi.sdk.provider.purchase.boku.api.model;

import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

@KeepGettersSetters
public class SubscribeResponse {

    /**
     * When built through SubscribeResult.create, an unrecognised or null numeric id arrives here
     * as UNKNOWN, not null.
     */
    private SubscribeResult subscribeResult;
    private String optinUrl;
    private String externalTransactionId;
    private String receiptData;

    public SubscribeResult getSubscribeResult() {
        return subscribeResult;
    }

    public void setSubscribeResult(SubscribeResult subscribeResult) {
        this.subscribeResult = subscribeResult;
    }

    public String getOptinUrl() {
        return optinUrl;
    }

    public void setOptinUrl(String optinUrl) {
        this.optinUrl = optinUrl;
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

    @Override
    public String toString() {
        // Null fields print as the text null, and string fields are wrapped in single quotes.
        return "SubscribeResponse{" +
                "subscribeResult=" + subscribeResult +
                ", optinUrl='" + optinUrl + '\'' +
                ", externalTransactionId='" + externalTransactionId + '\'' +
                ", receiptData='" + receiptData + '\'' +
                '}';
    }
}
