/*
 * Holds the create customer reply, which JsonBodyUnmarshaller reads straight into the private
 * fields under snake_case names. The with-methods set status and message for a reply built in code
 * and return this for chaining.
 */
package com.drabeza.kiwi.sdk.provider.purchase.vindi.external.model.to;

import com.drabeza.kiwi.sdk.provider.purchase.vindi.external.model.VindiError;
import com.drabeza.kiwi.sdk.util.http.JsonBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.http.parser.ResponseBodyUnmarshaller;

import java.util.List;

/**
 * The server's reply to creating a Vindi customer.
 */
public class VindiCreateCustomerResponseTO {

    public static final ResponseBodyUnmarshaller<VindiCreateCustomerResponseTO> responseBodyUnmarshaller =
            new JsonBodyUnmarshaller<VindiCreateCustomerResponseTO>(VindiCreateCustomerResponseTO.class);

    private VindiCreateCustomerStatusTO status;
    private String message;
    /**
     * Read from "customer_id". It is a Long, so a reply without it leaves null rather than 0.
     */
    private Long customerId;
    /**
     * Read from "vindi_errors". It is null when the reply has none, as nothing here sets it.
     */
    private List<VindiError> vindiErrors;

    public VindiCreateCustomerResponseTO withStatus(VindiCreateCustomerStatusTO status) {
        this.status = status;
        return this;
    }

    /**
     * Stores into the same message field that a server reply fills from "message".
     */
    public VindiCreateCustomerResponseTO withStatusMessage(String statusMessage) {
        this.message = statusMessage;
        return this;
    }

    public VindiCreateCustomerStatusTO getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public List<VindiError> getVindiErrors() {
        return vindiErrors;
    }

    @Override
    public String toString() {
        return "VindiCreateCustomerResponseTO{status=" + status + ", message='" + message + "', customerId="
                + customerId + ", vindiErrors=" + vindiErrors + '}';
    }
}
