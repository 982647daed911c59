/*
 * Declares three asynchronous Vindi purchase operations. Each takes a request object and returns a
 * Future for its response instead of blocking the caller.
 */
package com.drabeza.kiwi.sdk.provider.purchase.vindi.api;

import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.AddPaymentProfileRequest;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.AddPaymentProfileResponse;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateCustomerRequest;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateCustomerResponse;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateSubscriptionResponse;

import java.util.concurrent.Future;

public interface KiwiPurchaseVindi {

    /**
     * Each method returns at once. Calling get() on the Future blocks until the work has finished.
     */
    public Future<CreateCustomerResponse> createCustomer(CreateCustomerRequest createCustomerRequest);

    public Future<AddPaymentProfileResponse> addPaymentProfile(AddPaymentProfileRequest addPaymentProfileRequest);

    public Future<CreateSubscriptionResponse> createSubscription(CreateSubscriptionRequest createSubscriptionRequest);

}
