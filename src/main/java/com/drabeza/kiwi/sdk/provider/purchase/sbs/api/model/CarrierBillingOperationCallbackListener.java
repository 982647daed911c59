package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model;

/**
 * The outcome of a carrier billing operation.
 */
public interface CarrierBillingOperationCallbackListener<T> {

    void onSuccess(T response);

    void onError(T response);

    void onNetworkUnavailable();
}
