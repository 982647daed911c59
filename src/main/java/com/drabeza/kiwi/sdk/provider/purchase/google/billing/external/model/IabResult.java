/*
 * Holds a billing response code together with a message built from it, so every result names its
 * code in words.
 */
package com.drabeza.kiwi.sdk.provider.purchase.google.billing.external.model;

/**
 * The outcome of a billing operation: the store's response code (0 is success) and a message.
 */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        // For example, code 7 with "Unable to buy x" gives "Unable to buy x (response: Item
        // already owned)", and a null or empty message gives just "Item already owned".
        this.message = message == null || message.isEmpty() ? IabHelper.describe(response)
                : message + " (response: " + IabHelper.describe(response) + ")";
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
