/*
 * Runs the credit card step for Stripe billing. It validates the form with the inherited
 * validators and turns the card into a Stripe token. It then creates a subscription for the given
 * sku and email using the token's id. Each request is started inside the previous one's
 * ResultCallback, and every result ends in a CreditCardFormView callback. This subclass keeps its
 * own references to the view and the Context for the network steps, alongside those held by the
 * base class.
 */
package com.drabeza.directbilling.presentation.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.drabeza.directbilling.R;
import com.drabeza.directbilling.business.StripeDirectBillingBO;
import com.drabeza.directbilling.business.callback.ResultCallback;
import com.drabeza.directbilling.custom.CreditCardWatcher;
import com.drabeza.directbilling.presentation.view.CreditCardFormView;
import com.drabeza.directbilling.util.AppUtil;
import com.drabeza.kiwi.sdk.provider.purchase.stripe.api.model.CreateSubscriptionResponseStatus;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class StripeCreditCardFormPresenter extends BasicCreditCardFormPresenter implements CreditCardFormPresenter {

    private CreditCardFormView mDirectBillingView;
    private Context mContext;
    private StripeDirectBillingBO mStripeDirectBillingBO;

    public StripeCreditCardFormPresenter(@NonNull CreditCardFormView directBillingView, @NonNull StripeDirectBillingBO stripeDirectBillingBO, @NonNull Context context) {
        super(context, directBillingView);
        mDirectBillingView = directBillingView;
        mStripeDirectBillingBO = stripeDirectBillingBO;
        mContext = context;
    }

    @Override
    public void onNextClick(final String email, final String sku, final String holderName, final String creditCardNumber, final String expirationMonth, final String expirationYear, final String cvc) {

        mDirectBillingView.hideKeyboard();

        if (!AppUtil.isInternetAvailable()) {
            mDirectBillingView.onInternetValidationError();
            return;
        }
        // Validation runs first and marks each field through the view. The card type is detected
        // separately, so that an unrecognised number never reaches Stripe.
        boolean isFormValid = validateFormWithRegex(holderName, creditCardNumber, expirationMonth, expirationYear, cvc);
        final CreditCardWatcher.CardType paymentType = CreditCardWatcher.CardType.detect(creditCardNumber);

        if (isFormValid) {
            // Earlier form errors are cleared only once the whole form is valid.
            mDirectBillingView.clearFormError();

            if (!CreditCardWatcher.CardType.UNKNOWN.equals(paymentType)) {

                mDirectBillingView.showLoading();

                // Month and year are converted with Integer.valueOf after passing
                // validateExpirationDate's numeric parse. The year reaches Card as its two-digit
                // value, so "27" arrives as 27, not 2027.
                Card card = new Card(creditCardNumber, Integer.valueOf(expirationMonth), Integer.valueOf(expirationYear), cvc);

                // The card is tokenised first, and only the token id is sent to
                // createStripeSubscription, not the Card itself.
                mStripeDirectBillingBO.createStripeToken(card, new ResultCallback<Token, Exception>() {
                    @Override
                    public void onSuccess(@Nullable Token token) {
                        super.onSuccess(token);

                        // A success that carries no token is reported as an unknown error.
                        if (token != null) {

                            mStripeDirectBillingBO.createStripeSubscription(sku, email, token.getId(), new ResultCallback<Void, CreateSubscriptionResponseStatus>() {
                                @Override
                                public void onSuccess(@Nullable Void result) {
                                    super.onSuccess(result);
                                    mDirectBillingView.onSubscriptionSuccess();
                                }

                                @Override
                                public void onError(@Nullable CreateSubscriptionResponseStatus createSubscriptionResponseStatus) {
                                    super.onError(createSubscriptionResponseStatus);
                                    mDirectBillingView.onStripeSubscriptionError(createSubscriptionResponseStatus);
                                }

                                @Override
                                public void onComplete() {
                                    // Loading is hidden when the subscription request completes,
                                    // before the base onComplete runs.
                                    mDirectBillingView.hideLoading();
                                    super.onComplete();
                                }
                            });
                        } else {
                            mDirectBillingView.onSubscriptionError(mContext.getString(R.string.DIRECT_BILLING_ERROR_UNKNOW));
                        }

                    }

                    @Override
                    public void onError(@Nullable Exception e) {
                        // When tokenisation fails, no subscription callback will follow, so
                        // loading is hidden here. The view is shown the generic unknown error
                        // rather than the exception.
                        super.onError(e);
                        mDirectBillingView.hideLoading();
                        mDirectBillingView.onSubscriptionError(mContext.getString(R.string.DIRECT_BILLING_ERROR_UNKNOW));
                    }
                });

            } else {
                mDirectBillingView.onSubscriptionError(mContext.getString(R.string.DIRECT_BILLING_ERROR_CREDIT_CARD_NUMBER));
            }


        }
    }
}
