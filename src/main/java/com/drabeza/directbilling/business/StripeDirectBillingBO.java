/*
 * Defines the two Stripe billing operations, each reporting through a ResultCallback.
 * createStripeToken turns a Card into a Stripe Token, and its error side is the raw Exception.
 * createStripeSubscription subscribes an email to a sku with a token string and reports a
 * CreateSubscriptionResponseStatus on failure.
 */
package com.drabeza.directbilling.business;

import android.support.annotation.NonNull;

import com.drabeza.directbilling.business.callback.ResultCallback;
import com.drabeza.kiwi.sdk.provider.purchase.stripe.api.model.CreateSubscriptionResponseStatus;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public interface StripeDirectBillingBO {
    void createStripeToken(@NonNull Card card, @NonNull ResultCallback<Token, Exception> resultCallback);

    /**
     * The token here is a plain String, not the Token object that createStripeToken delivers.
     */
    void createStripeSubscription(@NonNull String sku, @NonNull String userEmail,
                               @NonNull String stripeToken,
                               @NonNull ResultCallback<Void, CreateSubscriptionResponseStatus>
                               directBillingResultCallback);
}
