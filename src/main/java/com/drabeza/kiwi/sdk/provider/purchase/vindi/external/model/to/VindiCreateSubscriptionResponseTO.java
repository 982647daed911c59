/*
 * Holds the decoded reply to a subscription-creation call: a numeric status, a message, a list of
 * VindiError entries and a restored flag. The shared static unmarshaller turns a response body
 * into an instance. The with* methods let code assemble the same shape fluently by chaining calls.
 */
package com.drabeza.kiwi.sdk.provider.purchase.vindi.external.model.to;

import com.drabeza.kiwi.sdk.provider.purchase.vindi.external.model.VindiError;
import com.drabeza.kiwi.sdk.util.http.JsonBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.http.parser.ResponseBodyUnmarshaller;

import java.util.List;

public class VindiCreateSubscriptionResponseTO {

    /**
     * One unmarshaller bound to this class is shared by all callers; it receives the class token
     * so it knows which type to create.
     */
    public static final ResponseBodyUnmarshaller<VindiCreateSubscriptionResponseTO> responseBodyUnmarshaller =
            new JsonBodyUnmarshaller<VindiCreateSubscriptionResponseTO>(VindiCreateSubscriptionResponseTO.class);

    /**
     * If the body is read by Jackson, the status number goes through
     * VindiCreateSubscriptionStatusTO.fromCode, so a code with no matching constant becomes
     * ERROR_UNKNOWN.
     */
    private VindiCreateSubscriptionStatusTO status;
    private String message;
    private List<VindiError> vindiErrors;
    private Boolean restored;

    public VindiCreateSubscriptionStatusTO getStatus() {
        return status;
    }

    public void setStatus(VindiCreateSubscriptionStatusTO status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<VindiError> getVindiErrors() {
        return vindiErrors;
    }

    public void setVindiErrors(List<VindiError> vindiErrors) {
        this.vindiErrors = vindiErrors;
    }

    public Boolean getRestored() {
        return restored;
    }

    public void setRestored(Boolean restored) {
        this.restored = restored;
    }

    /**
     * Each with* method changes this instance and returns it, not a copy, so chained calls all act
     * on one object.
     */
    public VindiCreateSubscriptionResponseTO withStatus(VindiCreateSubscriptionStatusTO status) {
        this.status = status;
        return this;
    }

    public VindiCreateSubscriptionResponseTO withStatusMessage(String statusMessage) {
        this.message = statusMessage;
        return this;
    }

    public VindiCreateSubscriptionResponseTO withErrorList(List<VindiError> vindiErrors) {
        this.vindiErrors = vindiErrors;
        return this;
    }

    public VindiCreateSubscriptionResponseTO withRestored(Boolean restored) {
        this.restored = restored;
        return this;
    }

    @Override
    public String toString() {
        return "CreateSubscriptionResponse{" +
                "status=" + status +
                ", statusMessage='" + message + '\'' +
                ", vindiErrors='" + vindiErrors + '\'' +
                ", restored=" + restored +
                '}';
    }
}
