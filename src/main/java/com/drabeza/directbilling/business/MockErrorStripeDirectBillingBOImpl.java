package com.drabeza.directbilling.business;

import android.content.Context;
import android.support.annotation.NonNull;

import com.drabeza.directbilling.business.callback.ResultCallback;
import com.drabeza.kiwi.sdk.provider.purchase.stripe.api.model.CreateSubscriptionResponseStatus;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

/**
 * Scripted Stripe back end that fails every call.
 */
public class MockErrorStripeDirectBillingBOImpl implements StripeDirectBillingBO {

    public MockErrorStripeDirectBillingBOImpl(@NonNull final Context context) {
    }

    @Override
    public void createStripeToken(@NonNull Card card, @NonNull ResultCallback<Token, Exception> resultCallback) {
        resultCallback.onError(new IllegalStateException("Mocked Stripe error"));
    }

    @Override
    public void createStripeSubscription(@NonNull String sku, @NonNull String userEmail, @NonNull String stripeToken,
                                         @NonNull ResultCallback<Void, CreateSubscriptionResponseStatus> resultCallback) {
        resultCallback.onError(CreateSubscriptionResponseStatus.ERROR_UNKNOWN);
    }
}
