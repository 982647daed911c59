/*
 * Possible outcomes of an auth call, of which PIN_CODE_SENT_SUCCESSFULLY is the one success value.
 */
package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model;

public enum AuthResponseStatus {
    PIN_CODE_SENT_SUCCESSFULLY,

    MOVISTAR_AR_ERROR,
    SBS_CONFIGURATION_NOT_FOUND,
    CARRIER_NOT_SUPPORTED,
    UNKNOWN_ERROR,

    NOT_VALID_PARAMETER,
    MOVISTAR_AR_AUTH_CONFIG_NOT_FOUND,
    ERROR_PARSING_RESPONSE;

    /**
     * Only PIN_CODE_SENT_SUCCESSFULLY gives true; null gives false because equals is called on the
     * constant.
     */
    public static boolean isSuccessful(AuthResponseStatus responseStatus) {
        return PIN_CODE_SENT_SUCCESSFULLY.equals(responseStatus);
    }
}
