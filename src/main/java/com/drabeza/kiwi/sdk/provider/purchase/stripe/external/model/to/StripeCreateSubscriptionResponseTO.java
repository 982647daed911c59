/*
 * Holds the decoded reply of the create-subscription service: a status and a message, filled by
 * the shared static unmarshaller. When Jackson decodes the status, the enum's @JsonCreator method
 * is used, so an integer code the enum does not know becomes ERROR_UNKNOWN rather than a parse
 * failure.
 */
package com.drabeza.kiwi.sdk.provider.purchase.stripe.external.model.to;

import com.drabeza.kiwi.sdk.util.http.JsonBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.http.parser.ResponseBodyUnmarshaller;

/**
 * Parses and builds create responses.
 *
 */
public class StripeCreateSubscriptionResponseTO {

    /** Unmarshaller */
    public static final ResponseBodyUnmarshaller<StripeCreateSubscriptionResponseTO> responseBodyUnmarshaller
            = new JsonBodyUnmarshaller<StripeCreateSubscriptionResponseTO>(StripeCreateSubscriptionResponseTO.class);

    private StripeCreateSubscriptionStatusTO status;
    private String message;

    public StripeCreateSubscriptionStatusTO getStatus() {
        return status;
    }

    public void setStatus(StripeCreateSubscriptionStatusTO status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Chainable setters that modify and return this same instance.
     */
    public StripeCreateSubscriptionResponseTO withStatus(StripeCreateSubscriptionStatusTO status) {
        this.status = status;

        return this;
    }

    public StripeCreateSubscriptionResponseTO withStatusMessage(String statusMessage) {
        this.message = statusMessage;

        return this;
    }

}
