/*
 * Runs the credit card step for Vindi billing as three chained requests. It creates a customer
 * from the holder name and email, adds the card as a payment profile for that customer, then
 * subscribes the customer to the sku. The customer id from the first request is kept in
 * mCustomerId, so a later click on the same presenter skips customer creation and starts at the
 * payment profile. Validation is inherited from BasicCreditCardFormPresenter. Each onError
 * callback hides loading before reporting its own error to the CreditCardFormView.
 */
package com.drabeza.directbilling.presentation.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.drabeza.directbilling.R;
import com.drabeza.directbilling.business.VindiDirectBillingBO;
import com.drabeza.directbilling.business.callback.ResultCallback;
import com.drabeza.directbilling.custom.CreditCardWatcher;
import com.drabeza.directbilling.presentation.view.CreditCardFormView;
import com.drabeza.directbilling.util.AppUtil;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.AddPaymentProfileResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateCustomerResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateSubscriptionResponseStatus;

public class VindiCreditCardFormPresenter extends BasicCreditCardFormPresenter implements CreditCardFormPresenter {

    private CreditCardFormView mDirectBillingView;
    private Context mContext;
    private VindiDirectBillingBO mVindiDirectBillingBO;
    /**
     * Zero means no customer has been created yet. This class sets it only when
     * createVindiCustomer returns an id and never resets it.
     */
    private Long mCustomerId = 0L;

    public VindiCreditCardFormPresenter(@NonNull CreditCardFormView directBillingView, @NonNull VindiDirectBillingBO vindiDirectBillingBO, @NonNull Context context) {
        super(context, directBillingView);
        mDirectBillingView = directBillingView;
        mVindiDirectBillingBO = vindiDirectBillingBO;
        mContext = context;
    }

    @Override
    public void onNextClick(final String email, final String sku, final String holderName, final String creditCardNumber, final String expirationMonth, final String expirationYear, final String cvc) {

        mDirectBillingView.hideKeyboard();

        if (!AppUtil.isInternetAvailable()) {
            mDirectBillingView.onInternetValidationError();
            return;
        }

        boolean isFormValid = validateFormWithRegex(holderName, creditCardNumber, expirationMonth, expirationYear, cvc);

        final CreditCardWatcher.CardType paymentType = CreditCardWatcher.CardType.detect(creditCardNumber);

        if (isFormValid) {
            mDirectBillingView.clearFormError();

            if (!CreditCardWatcher.CardType.UNKNOWN.equals(paymentType)) {

                mDirectBillingView.showLoading();

                // For example, the first click creates customer 42 and adding the card then fails.
                // The next click goes straight to startVindiFinalFlow with 42 instead of creating
                // a second customer.
                if (mCustomerId == 0) {
                    // paymentType.name() sends the name of the detected enum constant as the
                    // payment company string.
                    startVindiFullFlow(email, sku, holderName, creditCardNumber, paymentType.name(), expirationMonth, expirationYear, cvc);
                } else {
                    startVindiFinalFlow(mCustomerId, sku, holderName, creditCardNumber, paymentType.name(), expirationMonth, expirationYear, cvc);
                }

            } else {
                mDirectBillingView.onSubscriptionError(mContext.getString(R.string.DIRECT_BILLING_ERROR_CREDIT_CARD_NUMBER));
            }


        }

    }

    /**
     * Creates the customer, stores the returned id in mCustomerId, then continues with the same
     * form values. A success without an id shows the invalid-parameters error instead.
     */
    private void startVindiFullFlow(final String email, final String sku, final String holderName, final String creditCardNumber, final String paymentCompany, final String expirationMonth, final String expirationYear, final String cvc) {

        mVindiDirectBillingBO.createVindiCustomer(holderName, email, new ResultCallback<Long, CreateCustomerResponseStatus>() {
            @Override
            public void onSuccess(@Nullable Long result) {
                super.onSuccess(result);

                if (result != null) {
                    mCustomerId = result;
                    startVindiFinalFlow(result, sku, holderName, creditCardNumber, paymentCompany, expirationMonth, expirationYear, cvc);
                } else {
                    mDirectBillingView.onSubscriptionError(mContext.getString(R.string.DIRECT_BILLING_ERROR_INVALID_PARAMETERS));
                }

            }

            @Override
            public void onError(@Nullable CreateCustomerResponseStatus createCustomerResponseStatus) {
                super.onError(createCustomerResponseStatus);
                mDirectBillingView.hideLoading();
                mDirectBillingView.onCreateCustomerError(createCustomerResponseStatus);
            }
        });

    }

    /**
     * Adds the card to the customer's payment profile and creates the subscription only if that
     * succeeds. No onComplete is overridden here, so each final success or error callback hides
     * loading itself.
     */
    private void startVindiFinalFlow(Long customerId, final String sku, String holderName, String creditCardNumber, String paymentCompany, String expirationMonth, String expirationYear, String cvc) {
        // A final copy of the id, captured by the nested subscription callback.
        final Long localCostumerId = customerId;
        mVindiDirectBillingBO.addVindiPaymentProfile(customerId, holderName, creditCardNumber, paymentCompany, expirationMonth, expirationYear, cvc, new ResultCallback<Void, AddPaymentProfileResponseStatus>() {
            @Override
            public void onSuccess(@Nullable Void result) {
                super.onSuccess(result);

                mVindiDirectBillingBO.createVindiSubscription(sku, localCostumerId, new ResultCallback<Void, CreateSubscriptionResponseStatus>() {
                    @Override
                    public void onSuccess(@Nullable Void result) {
                        super.onSuccess(result);
                        mDirectBillingView.hideLoading();
                        mDirectBillingView.onSubscriptionSuccess();
                    }

                    @Override
                    public void onError(@Nullable CreateSubscriptionResponseStatus createSubscriptionResponseStatus) {
                        super.onError(createSubscriptionResponseStatus);
                        mDirectBillingView.hideLoading();
                        mDirectBillingView.onVindiSubscriptionError(createSubscriptionResponseStatus);
                    }
                });
            }

            @Override
            public void onError(@Nullable AddPaymentProfileResponseStatus addPaymentProfileResponseStatus) {
                super.onError(addPaymentProfileResponseStatus);
                mDirectBillingView.hideLoading();
                mDirectBillingView.onAddPaymentProfileError(addPaymentProfileResponseStatus);
            }
        });

    }
}
