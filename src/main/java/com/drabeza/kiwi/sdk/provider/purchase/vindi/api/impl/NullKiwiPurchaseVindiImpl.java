/*
 * Provides a do-nothing KiwiPurchaseVindi whose three operations ignore the request. Each one
 * returns a Future that is already complete and holds a freshly built, empty response. None of the
 * response fields are set, so status, message and the error list all read as null to callers. The
 * shared helper builds that Future, which cannot be cancelled and never blocks, so callers can
 * call get straight away without any worker thread.
 */
package com.drabeza.kiwi.sdk.provider.purchase.vindi.api.impl;

import android.support.annotation.NonNull;

import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.KiwiPurchaseVindi;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.AddPaymentProfileRequest;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.AddPaymentProfileResponse;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateCustomerRequest;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateCustomerResponse;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateSubscriptionResponse;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class NullKiwiPurchaseVindiImpl implements KiwiPurchaseVindi {

    @Override
    public Future<CreateCustomerResponse> createCustomer(@NonNull CreateCustomerRequest request) {
        // Each call constructs a new response, so a caller that mutates the result does not affect
        // what later calls return.
        return createNullableFuture(CreateCustomerResponse.class, new CreateCustomerResponse());
    }

    @Override
    public Future<AddPaymentProfileResponse> addPaymentProfile(@NonNull AddPaymentProfileRequest request) {
        return createNullableFuture(AddPaymentProfileResponse.class, new AddPaymentProfileResponse());
    }

    @Override
    public Future<CreateSubscriptionResponse> createSubscription(@NonNull CreateSubscriptionRequest request) {
        return createNullableFuture(CreateSubscriptionResponse.class, new CreateSubscriptionResponse());
    }

    /**
     * Wraps returnValue in a Future that reports itself done from creation. Both get overloads
     * return the value immediately, ignore any timeout and never throw the exceptions they
     * declare.
     */
    private static <T> Future<T> createNullableFuture(Class<T> clazz, final T returnValue) {
        return new Future<T>() {
            // Cancelling always fails because the work is already finished, which matches how a
            // completed Future behaves.
            public boolean cancel(boolean mayInterruptIfRunning) {
                return false;
            }

            public boolean isCancelled() {
                return false;
            }

            public boolean isDone() {
                return true;
            }

            public T get() throws InterruptedException, ExecutionException {
                return returnValue;
            }

            public T get(long timeout, @NonNull TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
                return returnValue;
            }
        };
    }
}
