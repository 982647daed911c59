/*
 * Answers createSubscription without any network call: it logs an error and returns a future that
 * has already completed.
 */
package com.drabeza.kiwi.sdk.provider.purchase.stripe.api.impl;

import com.drabeza.kiwi.sdk.provider.purchase.stripe.api.KiwiPurchaseStripe;
import com.drabeza.kiwi.sdk.provider.purchase.stripe.api.model.CreateSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.stripe.api.model.CreateSubscriptionResponse;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * Used when the Kiwi SDK did not start: every call answers at once with an empty response.
 */
public class NullKiwiPurchaseStripeImpl implements KiwiPurchaseStripe {

    @Override
    public Future<CreateSubscriptionResponse> createSubscription(CreateSubscriptionRequest request) {
        KLog.e(this, "KIWI_SDK_PP_STRIPE", "KiwiPurchaseStripe was not initialized: createSubscription ignored");
        // The future is already complete, so get() returns at once. The response comes from its
        // no-argument constructor, so its fields keep their default values.
        return CompletableFuture.completedFuture(new CreateSubscriptionResponse());
    }
}
