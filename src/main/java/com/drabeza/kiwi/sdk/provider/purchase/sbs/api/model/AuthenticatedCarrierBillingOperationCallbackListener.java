package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model;

/**
 * The outcome of a carrier billing operation that waits for the PIN code SMS.
 */
public interface AuthenticatedCarrierBillingOperationCallbackListener<T> extends CarrierBillingOperationCallbackListener<T> {

    /** No PIN code arrived in time. */
    void onTimeout();

    /** The app may not read SMS, so the PIN code can't be waited for. */
    void onMissingReceiveSMSPermission();
}
