/*
 * Possible outcomes of a cancel call. isSuccessful treats both an actual cancellation and the
 * absence of any subscription to cancel as success.
 */
package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model;

public enum CancelResponseStatus {
    SUBSCRIPTION_CANCELLED,

    KIWI_SYNC_ERROR,
    MOVISTAR_AR_ERROR,
    SBS_CONFIGURATION_NOT_FOUND,
    CARRIER_NOT_SUPPORTED,
    SUBSCRIPTION_STILL_ACTIVE_ON_SBS,
    UNKNOWN_ERROR,

    NOT_VALID_PARAMETER,
    MOVISTAR_AR_AUTH_CONFIG_NOT_FOUND,
    THERE_IS_NOT_A_SUBSCRIPTION_TO_CANCEL,
    ERROR_PARSING_RESPONSE;

    /**
     * THERE_IS_NOT_A_SUBSCRIPTION_TO_CANCEL also returns true, so a cancel with nothing to cancel
     * still passes; null returns false.
     */
    public static boolean isSuccessful(CancelResponseStatus responseStatus) {
        return SUBSCRIPTION_CANCELLED.equals(responseStatus) ||
               THERE_IS_NOT_A_SUBSCRIPTION_TO_CANCEL.equals(responseStatus);
    }
}
