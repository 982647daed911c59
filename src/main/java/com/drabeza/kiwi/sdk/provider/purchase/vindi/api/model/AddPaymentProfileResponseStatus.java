/*
 * Lists add-payment-profile outcomes, each with a fixed integer id from getId: SUCCESS is 0, the
 * specific failures run 1 to 5, and the two unknown cases are -1 and -2.
 */
package com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model;

public enum AddPaymentProfileResponseStatus {

    SERVER_ERROR_UNKNOWN(-2),
    ERROR_UNKNOWN(-1),
    SUCCESS(0),
    ERROR_INVALID_PARAMETERS(1),
    ERROR_REQUESTING_TO_VINDI(2),
    ERROR_INVALID_CONFIGURATION(3),
    ERROR_PARSING_RESPONSE(4),
    NETWORK_ERROR(5);


    private Integer id;

    private AddPaymentProfileResponseStatus(final Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

}
