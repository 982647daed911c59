/*
 * Implements VindiDirectBillingBO with instant success. VindiDirectBillingBOFactory picks this
 * class when the build config marks direct billing as both mocked and successful. Each method
 * calls onSuccess synchronously, before it returns, and ignores its arguments. As a result, the
 * customer id from createVindiCustomer can be passed to the other two methods without any network
 * call.
 */
package com.drabeza.directbilling.business;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.drabeza.directbilling.business.callback.ResultCallback;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.AddPaymentProfileResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateCustomerResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateSubscriptionResponseStatus;

public class MockSuccessVindiDirectBillingBOImpl implements VindiDirectBillingBO {

    @NonNull
    private Context mContext;

    public MockSuccessVindiDirectBillingBOImpl(@NonNull final Context context) {
        this.mContext = context;
    }

    @Override
    public void createVindiCustomer(@Nullable String name, @NonNull String email,
                                               @NonNull ResultCallback<Long, CreateCustomerResponseStatus>
                                            directBillingResultCallback) {

        // Every call returns the fixed id 12345, so customers created one after another cannot be
        // told apart.
        directBillingResultCallback.onSuccess(12345L);
    }

    @Override
    public void addVindiPaymentProfile(@NonNull final Long customerId, @NonNull final String holderName,
                                                  @NonNull final String creditCardNumber, @NonNull String paymentCompany,
                                                  @NonNull String expirationMonth, @NonNull String expirationYear,
                                                  @NonNull String cvc, @NonNull ResultCallback<Void,
            AddPaymentProfileResponseStatus> directBillingResultCallback) {

        // Success carries no value. The card fields, including number and CVC, are never read or
        // stored.
        directBillingResultCallback.onSuccess(null);
    }

    @Override
    public void createVindiSubscription(@NonNull String sku, @NonNull Long customerId,
                                        @NonNull ResultCallback<Void,
                                                CreateSubscriptionResponseStatus> directBillingResultCallback) {

        // Reports success for any sku and customerId, including ids that createVindiCustomer did
        // not produce.
        directBillingResultCallback.onSuccess(null);
    }
}
