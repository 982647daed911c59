/*
 * Possible outcomes of a check-auth call. Two values count as success: a newly created
 * subscription and a restored one.
 */
package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model;

public enum CheckAuthResponseStatus {
    SUBSCRIPTION_CREATED,
    SUBSCRIPTION_RESTORED,
    KIWI_REGISTERING_ERROR,

    MOVISTAR_AR_ERROR,
    SBS_CONFIGURATION_NOT_FOUND,
    CARRIER_NOT_SUPPORTED,
    NO_SUBSCRIPTION_FOUND_ON_SBS,
    NO_MASTER_SUBSCRIPTION_FOUND,
    UNKNOWN_ERROR,

    NOT_VALID_PARAMETER,
    MOVISTAR_AR_AUTH_CONFIG_NOT_FOUND,
    RECEIVE_SMS_PERMISSION_NOT_GRANTED,
    PIN_CODE_WAITING_TIMEOUT,
    ERROR_PARSING_RESPONSE;

    /**
     * SUBSCRIPTION_CREATED and SUBSCRIPTION_RESTORED return true. Every other value, including
     * PIN_CODE_WAITING_TIMEOUT, returns false, and so does null.
     */
    public static boolean isSuccessful(CheckAuthResponseStatus responseStatus) {
        return SUBSCRIPTION_CREATED.equals(responseStatus) ||
               SUBSCRIPTION_RESTORED.equals(responseStatus);
    }
}
