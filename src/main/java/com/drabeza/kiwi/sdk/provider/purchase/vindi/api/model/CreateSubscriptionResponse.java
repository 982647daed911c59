/*
 * Describes the result of creating a subscription: a status, a message, a list of VindiError
 * entries and a restored flag. All four fields are object types and start null, so restored has
 * three states: true, false or never set. The setters and the chainable with-methods write the
 * same fields, and the with-methods return this so a response can be built in one expression.
 */
package com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model;

import com.drabeza.kiwi.sdk.provider.purchase.vindi.external.model.VindiError;

import java.util.List;

public class CreateSubscriptionResponse {

    private CreateSubscriptionResponseStatus status;
    private String message; // Mensagem de erro. O identificador deve ser processado na propriedade <status>
    private List<VindiError> vindiErrors;
    /**
     * Boxed Boolean: unboxing the value from isRestored or getRestored when it was never set
     * throws a NullPointerException.
     */
    private Boolean restored;

    public CreateSubscriptionResponseStatus getStatus() {
        return status;
    }

    public void setStatus(final CreateSubscriptionResponseStatus status) {
        this.status = status;
    }

    public List<VindiError> getVindiErrors() {
        return vindiErrors;
    }

    public void setVindiErrors(List<VindiError> vindiErrors) {
        this.vindiErrors = vindiErrors;
    }

    /**
     * isRestored and getRestored read the same field, so code using either naming convention sees
     * the same value.
     */
    public Boolean isRestored() {
        return restored;
    }

    public void setRestored(Boolean restored) {
        this.restored = restored;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public Boolean getRestored() {
        return restored;
    }

    public CreateSubscriptionResponse withStatus(final CreateSubscriptionResponseStatus status) {
        this.status = status;
        return this;
    }

    public CreateSubscriptionResponse withStatusMessage(final String statusMessage) {
        this.message = statusMessage;
        return this;
    }

    public CreateSubscriptionResponse withErrorList(final List<VindiError> vindiErrors) {
        this.vindiErrors = vindiErrors;
        return this;
    }

    public CreateSubscriptionResponse withRestored(final Boolean restored) {
        this.restored = restored;
        return this;
    }

    /**
     * restored is printed without quotes, unlike the message and the error list, so an unset flag
     * shows as restored=null.
     */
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
