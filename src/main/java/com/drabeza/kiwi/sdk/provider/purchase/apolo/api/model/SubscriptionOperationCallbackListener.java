package com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Listener for the results of Subscription operations.
 *
 * @param <T> Type of response object returned from Apolo service.
 *
 */
@Keep
public interface SubscriptionOperationCallbackListener<T extends BaseApoloResponse> {

    public void onSuccess(T response);

    /**
     * Errors receive the same response type, so callers inspect its operation result.
     */
    public void onError(T response);

    public void onNetworkUnavailable();
}
