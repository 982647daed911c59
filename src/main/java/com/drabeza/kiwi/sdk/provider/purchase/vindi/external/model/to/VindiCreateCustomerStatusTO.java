/*
 * Translates the numeric status of the create customer reply into constants, and those into the
 * public CreateCustomerResponseStatus. fromCode is Jackson's creator when reading the number and
 * getCode its value when writing. parseStatusTO gives callers the public form.
 */
package com.drabeza.kiwi.sdk.provider.purchase.vindi.external.model.to;

import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateCustomerResponseStatus;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

/**
 * The status codes of the server's create customer reply.
 */
public enum VindiCreateCustomerStatusTO {
    ERROR_UNKNOWN(-1),
    SUCCESS(0),
    ERROR_INVALID_PARAMETERS(1),
    ERROR_REQUESTING_TO_VINDI(2),
    ERROR_INVALID_CONFIGURATION(3),
    ERROR_PARSING_RESPONSE(4);

    /**
     * Codes are distinct, so the lookup in fromCode can match at most one constant.
     */
    private final int code;

    VindiCreateCustomerStatusTO(int code) {
        this.code = code;
    }

    /** An unknown code becomes ERROR_UNKNOWN. */
    @JsonCreator
    public static VindiCreateCustomerStatusTO fromCode(int code) {
        for (VindiCreateCustomerStatusTO statusTO : values()) {
            if (statusTO.code == code) {
                return statusTO;
            }
        }
        // For example, code 9 matches nothing and falls through to ERROR_UNKNOWN, while code -1
        // reaches the same constant as a direct match.
        return ERROR_UNKNOWN;
    }

    @JsonValue
    public int getCode() {
        return code;
    }

    /** The public status of a server status; null is SERVER_ERROR_UNKNOWN. */
    public static CreateCustomerResponseStatus parseStatusTO(VindiCreateCustomerStatusTO statusTO) {
        // The status field stays null when the reply's JSON has no status. A switch on null would
        // throw NullPointerException, so this check comes first.
        if (statusTO == null) {
            return CreateCustomerResponseStatus.SERVER_ERROR_UNKNOWN;
        }
        switch (statusTO) {
            case SUCCESS:
                return CreateCustomerResponseStatus.SUCCESS;
            case ERROR_INVALID_PARAMETERS:
                return CreateCustomerResponseStatus.ERROR_INVALID_PARAMETERS;
            case ERROR_REQUESTING_TO_VINDI:
                return CreateCustomerResponseStatus.ERROR_REQUESTING_TO_VINDI;
            case ERROR_INVALID_CONFIGURATION:
                return CreateCustomerResponseStatus.ERROR_INVALID_CONFIGURATION;
            case ERROR_PARSING_RESPONSE:
                return CreateCustomerResponseStatus.ERROR_PARSING_RESPONSE;
            // Reached by ERROR_UNKNOWN, the one constant without its own case.
            default:
                return CreateCustomerResponseStatus.SERVER_ERROR_UNKNOWN;
        }
    }
}
