/*
 * Lists create-customer outcomes with integer ids. Here SUCCESS is 1, not 0, so the same number
 * means different outcomes in different enums: 1 is SUCCESS here but ERROR_INVALID_PARAMETERS for
 * payment profiles.
 */
package com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model;

public enum CreateCustomerResponseStatus {

    SERVER_ERROR_UNKNOWN(-2),
    ERROR_UNKNOWN(-1),
    SUCCESS(1),
    ERROR_NOT_LOGGED_IN(2),
    ERROR_INVALID_PARAMETERS(3),
    ERROR_REQUESTING_TO_VINDI(4),
    ERROR_INVALID_CONFIGURATION(5),
    ERROR_PARSING_RESPONSE(6),
    NETWORK_ERROR(7);


    private Integer id;

    private CreateCustomerResponseStatus(final Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

}
