/*
 * Callbacks reporting a subscription flow's outcome: restored with a status, succeeded with
 * receipt data, failed, or network unavailable.
 */
package com.drabeza.kiwi.sdk.provider.purchase.boku.api.model;

import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

@Keep
public interface BokuSubscriptionFlowListener {

    void onRestore(RegisterStatus status, Subscription subscription);
    void onSuccess(String receiptData);
    void onError();
    void onNetworkUnavailable();
}
