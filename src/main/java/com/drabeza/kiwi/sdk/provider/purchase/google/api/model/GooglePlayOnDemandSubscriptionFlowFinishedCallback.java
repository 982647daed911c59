package com.drabeza.kiwi.sdk.provider.purchase.google.api.model;

import com.drabeza.kiwi.sdk.provider.purchase.google.billing.external.model.IabResult;

/**
 * The outcome of buying an in-app item that gives a subscription: an earlier purchase of it is
 * restored or used up first, then the new one is bought and registered with Kiwi.
 */
public interface GooglePlayOnDemandSubscriptionFlowFinishedCallback extends GooglePlayRestoreSubscriptionCallback {

    void onFailurePurchasing(IabResult iabResult);

    void onFailureConsumingPreviousPurchase(IabResult iabResult);

    void onFailureRestoringExistingSubscription();
}
