/*
 * Enumerates create-subscription outcomes, each tagged with a fixed integer id. The two unknown
 * errors have negative ids, SUCCESS is 1, and the specific errors run from 2 to 12.
 */
package com.drabeza.kiwi.sdk.provider.purchase.stripe.api.model;

/**
 * Create Subscription API response status.
 *
 */
public enum CreateSubscriptionResponseStatus {

    SERVER_ERROR_UNKNOWN(-2),

    ERROR_UNKNOWN(-1),

    SUCCESS(1),

    ERROR_NOT_LOGGED_IN(2),

    ERROR_INVALID_PARAMETERS(3),

    ERROR_INVALID_CONFIGURATION(4),

    ERROR_REGISTERING_SUBSCRIPTION_ON_KIWI(5),

    ERROR_LINKING_SUBSCRIPTION_ON_KIWI(6),

    ERROR_STRIPE_CARD(7),

    ERROR_STRIPE_API(8),

    ERROR_STRIPE_AUTHENTICATION(9),

    ERROR_STRIPE_INVALID_REQUEST(10),

    ERROR_STRIPE_API_CONNECTION(11),

    NETWORK_ERROR(12);

    /**
     * getId unboxes this into an int; every constant passes a literal, so it is never null there.
     */
    private Integer id;

    private CreateSubscriptionResponseStatus(Integer id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
