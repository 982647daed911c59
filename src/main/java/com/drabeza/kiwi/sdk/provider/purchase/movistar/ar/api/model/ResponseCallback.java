/*
 * Receives a response on success or on error, or a notice that no network is available.
 */
package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model;

public interface ResponseCallback<T> {
    void onSuccess(T response);

    void onError(T response);

    void onNetworkUnavailable();
}
