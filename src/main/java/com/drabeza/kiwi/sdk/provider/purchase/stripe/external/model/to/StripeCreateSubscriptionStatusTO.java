/*
 * Mirrors the status codes exchanged with the create-subscription service and translates them into
 * the SDK's own status enum. Jackson reads a status from its integer code through fromCode and
 * writes it back through getCode. parseStatusTO then maps each wire status to a
 * CreateSubscriptionResponseStatus. The numbering differs between the two enums, so the switch
 * pairs constants explicitly rather than carrying numbers across.
 */
package com.drabeza.kiwi.sdk.provider.purchase.stripe.external.model.to;

import com.drabeza.kiwi.sdk.provider.purchase.stripe.api.model.CreateSubscriptionResponseStatus;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

/**
 * Possible statuses for a 'Create Subscription' request.
 *
 */
public enum StripeCreateSubscriptionStatusTO {

    /**
     * Wire codes start at 0 for SUCCESS, while the SDK enum uses 1 for its SUCCESS. For example,
     * code 5 is STRIPE_CARD_ERROR, which parseStatusTO turns into ERROR_STRIPE_CARD with id 7.
     */
    SUCCESS(0),
    INVALID_PARAMETERS(1),
    INVALID_CONFIGURATION(2),
    ERROR_REGISTERING_SUBSCRIPTION_ON_KIWI(3),
    ERROR_LINKING_SUBSCRIPTION_ON_KIWI(4),
    STRIPE_CARD_ERROR(5),
    STRIPE_API_ERROR(6),
    STRIPE_AUTHENTICATION_ERROR(7),
    STRIPE_INVALID_REQUEST_ERROR(8),
    STRIPE_API_CONNECTION_ERROR(9),
    ERROR_UNKNOWN(10),
    ERROR_PARSING_RESPONSE(11);

    private final int code;

    private StripeCreateSubscriptionStatusTO(int code) {
        this.code = code;
    }

    @JsonCreator
    public static StripeCreateSubscriptionStatusTO fromCode(int code) {
        // Linear scan over all constants. With codes 0 to 11, an input such as 42 matches none and
        // falls back to ERROR_UNKNOWN instead of throwing.
        for (StripeCreateSubscriptionStatusTO original : StripeCreateSubscriptionStatusTO.values()) {
            if (original.getCode() == code) {
                return original;
            }
        }

        return ERROR_UNKNOWN;
    }

    /**
     * Maps a response status in the TO world to one in the POJO world.
     * @param to
     * @return
     */
    public static CreateSubscriptionResponseStatus parseStatusTO(StripeCreateSubscriptionStatusTO to) {

        // A null status is reported as SERVER_ERROR_UNKNOWN, whose id is -2.
        if (to == null) {
            return CreateSubscriptionResponseStatus.SERVER_ERROR_UNKNOWN;
        }

        switch(to) {

            case SUCCESS:
                return CreateSubscriptionResponseStatus.SUCCESS;

            case ERROR_UNKNOWN:
                return CreateSubscriptionResponseStatus.SERVER_ERROR_UNKNOWN;

            case INVALID_PARAMETERS:
                return CreateSubscriptionResponseStatus.ERROR_INVALID_PARAMETERS;

            case INVALID_CONFIGURATION:
                return CreateSubscriptionResponseStatus.ERROR_INVALID_CONFIGURATION;

            case ERROR_REGISTERING_SUBSCRIPTION_ON_KIWI:
                return CreateSubscriptionResponseStatus.ERROR_REGISTERING_SUBSCRIPTION_ON_KIWI;

            case ERROR_LINKING_SUBSCRIPTION_ON_KIWI:
                return CreateSubscriptionResponseStatus.ERROR_LINKING_SUBSCRIPTION_ON_KIWI;

            case STRIPE_CARD_ERROR:
                return CreateSubscriptionResponseStatus.ERROR_STRIPE_CARD;

            case STRIPE_API_ERROR:
                return CreateSubscriptionResponseStatus.ERROR_STRIPE_API;

            case STRIPE_AUTHENTICATION_ERROR:
                return CreateSubscriptionResponseStatus.ERROR_STRIPE_AUTHENTICATION;

            case STRIPE_INVALID_REQUEST_ERROR:
                return CreateSubscriptionResponseStatus.ERROR_STRIPE_INVALID_REQUEST;

            case STRIPE_API_CONNECTION_ERROR:
                return CreateSubscriptionResponseStatus.ERROR_STRIPE_API_CONNECTION;
        }

        // Reached only by ERROR_PARSING_RESPONSE, the one constant the switch has no case for, so
        // it also becomes SERVER_ERROR_UNKNOWN.
        return CreateSubscriptionResponseStatus.SERVER_ERROR_UNKNOWN;
    }

    @JsonValue
    public int getCode() {
        return code;
    }
}
