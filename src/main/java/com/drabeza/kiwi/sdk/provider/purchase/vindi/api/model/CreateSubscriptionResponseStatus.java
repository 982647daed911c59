/*
 * Enumerates subscription-creation outcomes with integer ids: -2 and -1 for the two unknown-error
 * cases, 0 for SUCCESS, and 1 to 10 for specific outcomes, including an existing unpaid
 * subscription at 8.
 */
package com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model;

public enum CreateSubscriptionResponseStatus {

    SERVER_ERROR_UNKNOWN(-2),
    ERROR_UNKNOWN(-1),
    SUCCESS(0),
    ERROR_NOT_LOGGED_IN(1),
    ERROR_INVALID_PARAMETERS(2),
    ERROR_REQUESTING_TO_VINDI(3),
    ERROR_INVALID_CONFIGURATION(4),
    ERROR_BILLING_CUSTOMER(5),
    ERROR_REGISTERING_SUBSCRIPTION_ON_KIWI(6),
    ERROR_LINKING_SUBSCRIPTION_ON_KIWI(7),
    SUBSCRIPTION_NOT_PAID_ALREADY_EXISTS(8),
    ERROR_PARSING_RESPONSE(9),
    NETWORK_ERROR(10);


    private Integer id;

    private CreateSubscriptionResponseStatus(final Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

}
