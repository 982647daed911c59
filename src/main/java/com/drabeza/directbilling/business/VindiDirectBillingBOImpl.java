/*
 * Vindi billing through the Kiwi SDK's KiwiPurchaseVindi. Each method builds a request from its
 * arguments, submits it and waits on the returned Future inside a new single-thread executor, so
 * the caller gets control back at once. A SUCCESS status maps to onSuccess, which carries the new
 * customer id for createVindiCustomer. Any other status goes to onError. A missing client, a null
 * Future, or an interrupted or failed Future gives onError(null). createVindiCustomer alone
 * reports a missing client synchronously. The methods share only mContext, which they use to fetch
 * the client on each call.
 */
package com.drabeza.directbilling.business;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.drabeza.directbilling.DirectBillingSDK;
import com.drabeza.directbilling.business.callback.ResultCallback;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.KiwiPurchaseVindi;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.impl.KiwiPurchaseVindiImpl;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.AddPaymentProfileRequest;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.AddPaymentProfileResponse;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.AddPaymentProfileResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateCustomerRequest;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateCustomerResponse;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateCustomerResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateSubscriptionResponseStatus;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Vindi Direct Billing implementation.
 */
public class VindiDirectBillingBOImpl implements VindiDirectBillingBO {

    /**
     * Used only to obtain the KiwiPurchaseVindi client on each call.
     */
    @NonNull
    private Context mContext;

    public VindiDirectBillingBOImpl(@NonNull final Context context) {
        this.mContext = context;
    }

    @Override
    public void createVindiCustomer(@Nullable String name, @NonNull String email,
                             @NonNull ResultCallback<Long, CreateCustomerResponseStatus>
                                     resultCallback) {

        // Unlike the other two methods, this one checks the client for null on the caller's
        // thread. A missing client is therefore reported synchronously by the else branch below,
        // before any executor is created.
        final KiwiPurchaseVindi kiwiPurchaseVindi = KiwiPurchaseVindiImpl.getInstance(mContext,
                DirectBillingSDK.getKiwiSDK());

        if (kiwiPurchaseVindi != null) {
            // The request is built before the worker starts. A null name is set on the request as
            // it is.
            final CreateCustomerRequest createCustomerRequest = new CreateCustomerRequest();
            createCustomerRequest.setName(name);
            createCustomerRequest.setEmail(email);

            ExecutorService es = Executors.newSingleThreadExecutor();

            es.execute(new Runnable() {
                @Override
                public void run() {
                    Future<CreateCustomerResponse> createCustomerResponseFuture = kiwiPurchaseVindi
                            .createCustomer(createCustomerRequest);
                    try {
                        if (createCustomerResponseFuture != null) {
                            // Blocks this worker until the Kiwi request finishes. Failures inside
                            // the request arrive as ExecutionException.
                            CreateCustomerResponse createCustomerResponse = createCustomerResponseFuture.get();
                            CreateCustomerResponseStatus createCustomerResponseStatus = createCustomerResponse
                                    .getStatus();
                            Log.d(VindiDirectBillingBO.class.getSimpleName(), createCustomerResponse.toString());
                            // The constant is compared first, so a null status goes to onError as
                            // null instead of throwing.
                            if (CreateCustomerResponseStatus.SUCCESS.equals(createCustomerResponseStatus)) {
                                // The customer id comes from the response, not from the request.
                                resultCallback.onSuccess(createCustomerResponse.getCustomerId());
                            } else {
                                resultCallback.onError(createCustomerResponseStatus);
                            }
                        } else {
                            resultCallback.onError(null);
                        }
                    } catch (InterruptedException | ExecutionException e) {
                        // The exception is only logged. The caller gets a null status, just as for
                        // a missing Future, so it must handle null.
                        resultCallback.onError(null);
                        Log.e(VindiDirectBillingBO.class.getSimpleName(), !TextUtils.isEmpty(e.getMessage()) ? e
                                .getMessage() : "No error message");
                    }
                }
            });
        } else {
            resultCallback.onError(null);
        }
    }

    @Override
    public void addVindiPaymentProfile(@NonNull final Long customerId, @NonNull final String holderName,
                                @NonNull final String creditCardNumber, @NonNull String paymentCompany,
                                @NonNull String expirationMonth, @NonNull String expirationYear,
                                @NonNull String cvc, @NonNull ResultCallback<Void, AddPaymentProfileResponseStatus>
                                        resultCallback) {

        // Fetched on the caller's thread but checked for null inside the worker. So every outcome
        // here, including a missing client, is reported from the worker thread.
        final KiwiPurchaseVindi kiwiPurchaseVindi = KiwiPurchaseVindiImpl.getInstance(mContext,
                DirectBillingSDK.getKiwiSDK());

        ExecutorService es = Executors.newSingleThreadExecutor();

        es.execute(new Runnable() {
            @Override
            public void run() {
                if (kiwiPurchaseVindi != null) {
                    AddPaymentProfileRequest addPaymentProfileRequest = new AddPaymentProfileRequest();
                    addPaymentProfileRequest.setCustomerId(customerId);
                    addPaymentProfileRequest.setHolderName(holderName);
                    addPaymentProfileRequest.setCardCvv(cvc);
                    // The expiry is joined with a slash and not validated or padded. For example,
                    // "MM" and "YYYY" become "MM/YYYY", and whatever lengths the caller passes are
                    // kept as given.
                    addPaymentProfileRequest.setCardExpiration(expirationMonth + "/" + expirationYear);
                    addPaymentProfileRequest.setPaymentCompany(paymentCompany);
                    // The card number and CVC go into the request as given; nothing here checks
                    // their format or length.
                    addPaymentProfileRequest.setCardNumber(creditCardNumber);

                    Future<AddPaymentProfileResponse> addPaymentProfileResponseFuture = kiwiPurchaseVindi
                            .addPaymentProfile(addPaymentProfileRequest);
                    try {
                        if (addPaymentProfileResponseFuture != null) {
                            // Blocks this worker until the request completes. A failure inside it
                            // arrives as ExecutionException.
                            AddPaymentProfileResponse addPaymentProfileResponse = addPaymentProfileResponseFuture.get();
                            AddPaymentProfileResponseStatus addPaymentProfileResponseStatus = addPaymentProfileResponse
                                    .getStatus();
                            Log.d(VindiDirectBillingBO.class.getSimpleName(), addPaymentProfileResponse.toString());
                            // Success carries no value. Any other status, including null, goes to
                            // onError.
                            if (AddPaymentProfileResponseStatus.SUCCESS.equals(addPaymentProfileResponseStatus)) {
                                resultCallback.onSuccess(null);
                            } else {
                                resultCallback.onError(addPaymentProfileResponseStatus);
                            }
                        } else {
                            resultCallback.onError(null);
                        }
                    } catch (InterruptedException | ExecutionException e) {
                        // As in the other methods, the exception goes only to the log, and the
                        // caller sees a null status.
                        resultCallback.onError(null);
                        Log.e(VindiDirectBillingBO.class.getSimpleName(), !TextUtils.isEmpty(e.getMessage()) ? e
                                .getMessage() : "No error message");
                    }
                } else {
                    resultCallback.onError(null);
                }
            }
        });
    }

    @Override
    public void createVindiSubscription(@NonNull final String sku, @NonNull final Long customerId,
                                 @NonNull final ResultCallback<Void, CreateSubscriptionResponseStatus>
                                         resultCallback) {

        // Same threading as addVindiPaymentProfile: the client is fetched here and checked inside
        // the worker.
        final KiwiPurchaseVindi kiwiPurchaseVindi = KiwiPurchaseVindiImpl.getInstance(mContext,
                DirectBillingSDK.getKiwiSDK());
        ExecutorService es = Executors.newSingleThreadExecutor();

        es.execute(new Runnable() {
            @Override
            public void run() {
                if (kiwiPurchaseVindi != null) {
                    CreateSubscriptionRequest createSubscriptionRequest = new CreateSubscriptionRequest();
                    // The sku goes into the request's sku field; the Stripe path puts it in the
                    // plan id instead.
                    createSubscriptionRequest.setSku(sku);
                    createSubscriptionRequest.setCustomerId(customerId);

                    Future<CreateSubscriptionResponse> createSubscriptionResponseFuture = kiwiPurchaseVindi
                            .createSubscription(createSubscriptionRequest);
                    try {
                        if (createSubscriptionResponseFuture != null) {
                            // Blocks this worker until the Kiwi request completes. A failure
                            // surfaces as ExecutionException.
                            CreateSubscriptionResponse createSubscriptionResponse = createSubscriptionResponseFuture.get();
                            CreateSubscriptionResponseStatus createSubscriptionResponseStatus = createSubscriptionResponse
                                    .getStatus();
                            Log.d(VindiDirectBillingBO.class.getSimpleName(), createSubscriptionResponse.toString());
                            // The constant is compared first, so a null status becomes
                            // onError(null) instead of throwing.
                            if (CreateSubscriptionResponseStatus.SUCCESS.equals(createSubscriptionResponseStatus)) {
                                resultCallback.onSuccess(null);
                            } else {
                                resultCallback.onError(createSubscriptionResponseStatus);
                            }
                        } else {
                            resultCallback.onError(null);
                        }
                    } catch (InterruptedException | ExecutionException e) {
                        // Only the log records the cause. The caller gets null, the same as when
                        // there is no client or no Future.
                        resultCallback.onError(null);
                        Log.e(VindiDirectBillingBO.class.getSimpleName(), !TextUtils.isEmpty(e.getMessage()) ? e
                                .getMessage() : "No error message");
                    }
                } else {
                    resultCallback.onError(null);
                }
            }
        });
    }
}
