/*
 * Stripe implementation that StripeDirectBillingBOFactory returns when the build config sets both
 * direct_billing_mocked and direct_billing_success_response. It keeps the given Context and makes
 * no Stripe or network calls.
 */
package com.drabeza.directbilling.business;

import android.content.Context;
import android.support.annotation.NonNull;

import com.drabeza.directbilling.business.callback.ResultCallback;
import com.drabeza.kiwi.sdk.provider.purchase.stripe.api.model.CreateSubscriptionResponseStatus;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class MockSuccessStripeDirectBillingBOImpl implements StripeDirectBillingBO {

    @NonNull
    private Context mContext;

    public MockSuccessStripeDirectBillingBOImpl(@NonNull final Context context) {
        this.mContext = context;
    }

    /**
     * The sku, userEmail and stripeToken parameters are accepted but not read.
     */
    @Override
    public void createStripeSubscription(@NonNull String sku, @NonNull String userEmail,
                                         @NonNull String stripeToken,
                                         @NonNull ResultCallback<Void,
                                                 CreateSubscriptionResponseStatus> resultCallback) {
    }

        /**
         * The card is not read, and no Stripe client is created.
         */
        @Override
    public void createStripeToken(@NonNull Card card, @NonNull ResultCallback<Token, Exception> resultCallback) {

    }
}
