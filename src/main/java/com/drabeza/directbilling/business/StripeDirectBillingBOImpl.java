/*
 * Stripe billing through two paths. createStripeToken reads a key from the app manifest's
 * meta-data and has the Stripe Android library tokenize a card, giving it a new single-thread
 * executor for the work. createStripeSubscription sends the sku, email and token string through
 * the Kiwi SDK's KiwiPurchaseStripe. It waits on the returned Future inside its own new
 * single-thread executor, so the blocking wait never runs on the caller's thread. The two methods
 * share only the Context held in mContext.
 */
package com.drabeza.directbilling.business;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.drabeza.directbilling.DirectBillingSDK;
import com.drabeza.directbilling.business.callback.ResultCallback;
import com.drabeza.kiwi.sdk.provider.purchase.stripe.api.KiwiPurchaseStripe;
import com.drabeza.kiwi.sdk.provider.purchase.stripe.api.impl.KiwiPurchaseStripeImpl;
import com.drabeza.kiwi.sdk.provider.purchase.stripe.api.model.CreateSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.stripe.api.model.CreateSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.stripe.api.model.CreateSubscriptionResponseStatus;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.exception.AuthenticationException;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stripe Direct Billing implementation.
 */
public class StripeDirectBillingBOImpl implements StripeDirectBillingBO {

    /**
     * Used to reach the PackageManager and package name, and to obtain the KiwiPurchaseStripe
     * instance.
     */
    @NonNull
    private Context mContext;

    public StripeDirectBillingBOImpl(@NonNull final Context context) {
        this.mContext = context;
    }

    /**
     * Reads the key from the manifest meta-data entry "com.drabeza.directbilling.stripeKey" and
     * asks Stripe to tokenise the card. Failures found while reading the key or building the
     * client reach the caller as the exception itself, not a status.
     */
    @Override
    public void createStripeToken(@NonNull Card card, @NonNull final ResultCallback<Token, Exception> resultCallback) {
        try {
            // The GET_META_DATA flag is needed; without it ApplicationInfo.metaData is not filled
            // in.
            ApplicationInfo ai =
                    mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            // If the manifest has no meta-data block, metaData is null and this line throws
            // NullPointerException, which the catch below forwards to the caller. A missing key
            // gives null instead.
            final String stripeKey = ai.metaData.getString("com.drabeza.directbilling.stripeKey");

            // TextUtils.isEmpty treats both a null key and an empty string as absent.
            if (!TextUtils.isEmpty(stripeKey)) {
                // The Stripe constructor declares the checked AuthenticationException, which is
                // why the last catch exists.
                Stripe stripe = new Stripe(stripeKey);
                stripe.createToken(
                        card,
                        Executors.newSingleThreadExecutor(),
                        new TokenCallback() {
                            public void onError(Exception error) {
                                // Stripe's exception is passed on unchanged, which matches the
                                // Exception error type of the callback.
                                resultCallback.onError(error);

                            }
                            public void onSuccess(Token token) {
                                resultCallback.onSuccess(token);
                            }
                        });
            }
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is checked. It goes to the caller first and is then logged.
            resultCallback.onError(e);
            Log.e(VindiDirectBillingBO.class.getSimpleName(), "Failed to load meta-data, NameNotFound: " + e
                .getMessage());
        } catch (NullPointerException e) {
            // Covers a manifest with no meta-data Bundle, as described above.
            resultCallback.onError(e);
            Log.e(VindiDirectBillingBO.class.getSimpleName(), "Failed to load meta-data, NullPointer: " + e
                .getMessage());
        } catch (AuthenticationException e) {
            resultCallback.onError(e);
            Log.e(VindiDirectBillingBO.class.getSimpleName(), "Failed to authenticate with stripe, Authentication: " + e
                .getMessage());
        }
    }

    /**
     * All callbacks for this method come from the worker thread created below, never from the
     * caller's thread. onError carries the server's status when a response arrived. It carries
     * null when there is no client, no Future, or the Future failed, so callers must handle a null
     * status.
     */
    @Override
    public void createStripeSubscription(@NonNull final String sku, @NonNull final String userEmail,
                                      @NonNull final String stripeToken,
                                      @NonNull final ResultCallback<Void, CreateSubscriptionResponseStatus>
                                              resultCallback) {

        // The instance is fetched on the caller's thread. Its null check runs inside the worker,
        // so even that failure is reported asynchronously.
        final KiwiPurchaseStripe kiwiPurchaseStripe = KiwiPurchaseStripeImpl.getInstance(mContext,
                DirectBillingSDK.getKiwiSDK());

        ExecutorService es = Executors.newSingleThreadExecutor();

        es.execute(new Runnable() {
            @Override
            public void run() {
                if (kiwiPurchaseStripe != null) {
                    CreateSubscriptionRequest createSubscriptionRequest = new CreateSubscriptionRequest();
                    // The sku becomes the request's plan id.
                    createSubscriptionRequest.setPlanId(sku);
                    createSubscriptionRequest.setCustomerEmail(userEmail);
                    createSubscriptionRequest.setStripeToken(stripeToken);

                    Future<CreateSubscriptionResponse> createSubscriptionResponseFuture = kiwiPurchaseStripe
                            .createSubscription(createSubscriptionRequest);
                    try {
                        if (createSubscriptionResponseFuture != null) {
                            // get() blocks this worker until the Kiwi request completes. An
                            // exception thrown by the request surfaces here as ExecutionException.
                            CreateSubscriptionResponse createSubscriptionResponse = createSubscriptionResponseFuture.get();
                            CreateSubscriptionResponseStatus createSubscriptionResponseStatus = createSubscriptionResponse
                                    .getStatus();
                            Log.d(StripeDirectBillingBO.class.getSimpleName(), createSubscriptionResponse.toString());
                            // The constant is compared first, so a null status reaches onError as
                            // null instead of throwing.
                            if (CreateSubscriptionResponseStatus.SUCCESS.equals(createSubscriptionResponseStatus)) {
                                resultCallback.onSuccess(null);
                            } else {
                                resultCallback.onError(createSubscriptionResponseStatus);
                            }
                        } else {
                            resultCallback.onError(null);
                        }
                    } catch (InterruptedException | ExecutionException e) {
                        // The cause is only logged, and the caller receives null. The log falls
                        // back to "No error message" when the exception message is null or empty.
                        resultCallback.onError(null);
                        Log.e(StripeDirectBillingBO.class.getSimpleName(), !TextUtils.isEmpty(e.getMessage()) ? e
                                .getMessage() : "No error message");
                    }
                } else {
                    resultCallback.onError(null);
                }
            }
        });
    }
}
