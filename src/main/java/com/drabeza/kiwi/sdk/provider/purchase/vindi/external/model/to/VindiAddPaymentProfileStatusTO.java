/*
 * Maps the numeric status of the add payment profile reply to constants, and those to the public
 * AddPaymentProfileResponseStatus. Jackson reads a status number through fromCode and writes one
 * through getCode. parseStatusTO converts the result for callers.
 */
package com.drabeza.kiwi.sdk.provider.purchase.vindi.external.model.to;

import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.AddPaymentProfileResponseStatus;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

/**
 * The status codes of the server's add payment profile reply.
 */
public enum VindiAddPaymentProfileStatusTO {
    ERROR_UNKNOWN(-1),
    SUCCESS(0),
    ERROR_INVALID_PARAMETERS(1),
    ERROR_REQUESTING_TO_VINDI(2),
    ERROR_INVALID_CONFIGURATION(3),
    ERROR_PARSING_RESPONSE(4);

    /**
     * The number sent on the wire. Each constant's code is distinct, so fromCode finds at most one
     * match.
     */
    private final int code;

    VindiAddPaymentProfileStatusTO(int code) {
        this.code = code;
    }

    /** An unknown code becomes ERROR_UNKNOWN. */
    @JsonCreator
    public static VindiAddPaymentProfileStatusTO fromCode(int code) {
        for (VindiAddPaymentProfileStatusTO statusTO : values()) {
            if (statusTO.code == code) {
                return statusTO;
            }
        }
        // For example, a code of 7 matches no constant and yields ERROR_UNKNOWN, which
        // parseStatusTO then turns into SERVER_ERROR_UNKNOWN.
        return ERROR_UNKNOWN;
    }

    @JsonValue
    public int getCode() {
        return code;
    }

    /** The public status of a server status; null is SERVER_ERROR_UNKNOWN. */
    public static AddPaymentProfileResponseStatus parseStatusTO(VindiAddPaymentProfileStatusTO statusTO) {
        // A reply whose JSON has no status leaves the field null. A switch on null would throw
        // NullPointerException, so this check comes first.
        if (statusTO == null) {
            return AddPaymentProfileResponseStatus.SERVER_ERROR_UNKNOWN;
        }
        switch (statusTO) {
            case SUCCESS:
                return AddPaymentProfileResponseStatus.SUCCESS;
            case ERROR_INVALID_PARAMETERS:
                return AddPaymentProfileResponseStatus.ERROR_INVALID_PARAMETERS;
            case ERROR_REQUESTING_TO_VINDI:
                return AddPaymentProfileResponseStatus.ERROR_REQUESTING_TO_VINDI;
            case ERROR_INVALID_CONFIGURATION:
                return AddPaymentProfileResponseStatus.ERROR_INVALID_CONFIGURATION;
            case ERROR_PARSING_RESPONSE:
                return AddPaymentProfileResponseStatus.ERROR_PARSING_RESPONSE;
            // ERROR_UNKNOWN has no case of its own and ends here.
            default:
                return AddPaymentProfileResponseStatus.SERVER_ERROR_UNKNOWN;
        }
    }
}
