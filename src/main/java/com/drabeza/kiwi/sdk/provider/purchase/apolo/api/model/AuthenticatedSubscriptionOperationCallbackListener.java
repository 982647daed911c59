/*
 * Extends the base operation listener with two extra callbacks: one for missing SMS-receive
 * permission and one for timeout.
 */
package com.drabeza.kiwi.sdk.provider.purchase.apolo.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

@Keep
public interface AuthenticatedSubscriptionOperationCallbackListener<T extends BaseApoloResponse> extends 
        SubscriptionOperationCallbackListener<T> {

    void onMissingReceiveSMSPermission();

    void onTimeout();
}
