/*
 * Lists the outcome codes of a create-subscription call as they travel on the wire, converting
 * between ints and constants through Jackson's creator and value annotations. parseStatusTO then
 * maps each constant onto the API-facing CreateSubscriptionResponseStatus.
 */
package com.drabeza.kiwi.sdk.provider.purchase.vindi.external.model.to;

import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateSubscriptionResponseStatus;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

public enum VindiCreateSubscriptionStatusTO {

    ERROR_UNKNOWN(-1),
    SUCCESS(0),
    ERROR_INVALID_PARAMETERS(1),
    ERROR_REQUESTING_TO_VINDI(2),
    ERROR_INVALID_CONFIGURATION(3),
    ERROR_BILLING_CUSTOMER(4),
    ERROR_REGISTERING_SUBSCRIPTION_ON_KIWI(4),
    ERROR_LINKING_SUBSCRIPTION_ON_KIWI(5),
    SUBSCRIPTION_NOT_PAID_ALREADY_EXISTS(6),
    ERROR_PARSING_RESPONSE(7);

    private final int code;

    VindiCreateSubscriptionStatusTO(int code) {
        this.code = code;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code matches; a
     * number with no constant, such as 42, yields ERROR_UNKNOWN rather than null or an exception.
     */
    @JsonCreator
    public static VindiCreateSubscriptionStatusTO fromCode(int code) {
        for (VindiCreateSubscriptionStatusTO statusTO : VindiCreateSubscriptionStatusTO.values()) {
            if (statusTO.getCode() == code) {
                return statusTO;
            }
        }
        return ERROR_UNKNOWN;
    }

    /**
     * Makes the int code, not the constant name, the serialized form, so SUCCESS is written as 0.
     */
    @JsonValue
    public int getCode() {
        return code;
    }

    /**
     * Unknown or unmatched statuses all end up as SERVER_ERROR_UNKNOWN, including ERROR_UNKNOWN
     * itself and, via the default branch, ERROR_PARSING_RESPONSE, which has no case of its own.
     */
    public static CreateSubscriptionResponseStatus parseStatusTO(VindiCreateSubscriptionStatusTO statusTO) {
        if (statusTO != null){
            switch (statusTO) {
                case SUCCESS:
                    return CreateSubscriptionResponseStatus.SUCCESS;
                case ERROR_UNKNOWN:
                    return CreateSubscriptionResponseStatus.SERVER_ERROR_UNKNOWN;
                case ERROR_INVALID_PARAMETERS:
                    return CreateSubscriptionResponseStatus.ERROR_INVALID_PARAMETERS;
                case ERROR_REQUESTING_TO_VINDI:
                    return CreateSubscriptionResponseStatus.ERROR_REQUESTING_TO_VINDI;
                case ERROR_INVALID_CONFIGURATION:
                    return CreateSubscriptionResponseStatus.ERROR_INVALID_CONFIGURATION;
                case ERROR_BILLING_CUSTOMER:
                    return CreateSubscriptionResponseStatus.ERROR_BILLING_CUSTOMER;
                case ERROR_REGISTERING_SUBSCRIPTION_ON_KIWI:
                    return CreateSubscriptionResponseStatus.ERROR_LINKING_SUBSCRIPTION_ON_KIWI;
                case ERROR_LINKING_SUBSCRIPTION_ON_KIWI:
                    return CreateSubscriptionResponseStatus.ERROR_LINKING_SUBSCRIPTION_ON_KIWI;
                case SUBSCRIPTION_NOT_PAID_ALREADY_EXISTS:
                    return CreateSubscriptionResponseStatus.SUBSCRIPTION_NOT_PAID_ALREADY_EXISTS;
                default:
                    return CreateSubscriptionResponseStatus.SERVER_ERROR_UNKNOWN;
            }
        }
        // A null status also maps to SERVER_ERROR_UNKNOWN instead of throwing, as a switch on null
        // would.
        return CreateSubscriptionResponseStatus.SERVER_ERROR_UNKNOWN;
    }
}
