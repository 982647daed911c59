/*
 * Holds the add payment profile reply. JsonBodyUnmarshaller fills the private fields directly from
 * their snake_case JSON names. The with-methods set status and message in place for a reply built
 * in code.
 */
package com.drabeza.kiwi.sdk.provider.purchase.vindi.external.model.to;

import com.drabeza.kiwi.sdk.provider.purchase.vindi.external.model.VindiError;
import com.drabeza.kiwi.sdk.util.http.JsonBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.http.parser.ResponseBodyUnmarshaller;

import java.util.List;

/**
 * The server's reply to adding a card to a Vindi customer.
 */
public class VindiAddPaymentProfileResponseTO {

    /**
     * Shared by every reader of this reply. Fields without setters are still filled because the
     * mapper reads fields directly, and unknown JSON keys are ignored.
     */
    public static final ResponseBodyUnmarshaller<VindiAddPaymentProfileResponseTO> responseBodyUnmarshaller =
            new JsonBodyUnmarshaller<VindiAddPaymentProfileResponseTO>(VindiAddPaymentProfileResponseTO.class);

    private VindiAddPaymentProfileStatusTO status;
    private String message;
    /**
     * Read from "vindi_errors". It stays null when the reply has none, since no method here sets
     * it.
     */
    private List<VindiError> vindiErrors;

    public VindiAddPaymentProfileResponseTO withStatus(VindiAddPaymentProfileStatusTO status) {
        this.status = status;
        return this;
    }

    public VindiAddPaymentProfileResponseTO withStatusMessage(String statusMessage) {
        this.message = statusMessage;
        return this;
    }

    public VindiAddPaymentProfileStatusTO getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<VindiError> getVindiErrors() {
        return vindiErrors;
    }

    @Override
    public String toString() {
        return "VindiAddPaymentProfileResponseTO{status=" + status + ", message='" + message + "', vindiErrors=" + vindiErrors + '}';
    }
}
