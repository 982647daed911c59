package com.drabeza.kiwi.sdk.provider.purchase.stripe.api;

import com.drabeza.kiwi.sdk.provider.purchase.stripe.api.model.CreateSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.stripe.api.model.CreateSubscriptionResponse;

import java.util.concurrent.Future;

/**
 * Stripe purchase module API. Results arrive through a Future instead of a callback, so callers
 * must block on get() or poll isDone().
 */
public interface KiwiPurchaseStripe {

    /**
     * Will create a stripe subscription, the response of this method will be
     * in an {@link Future} asynchronous object.
     * 
     * @param request
     *            Request instance holding necessary parameters to create
     *            stripe subscription
     * @return A future of {@link CreateSubscriptionResponse}
     */
	public Future<CreateSubscriptionResponse> createSubscription(CreateSubscriptionRequest request);

}
