/*
 * Implements VindiDirectBillingBO so that every call fails at once. Each method calls onError with
 * a fixed status on the caller's thread, before the method returns, and no request is sent.
 * VindiDirectBillingBOFactory returns this class when the build config sets direct_billing_mocked
 * but not direct_billing_success_response.
 */
package com.drabeza.directbilling.business;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.drabeza.directbilling.business.callback.ResultCallback;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.AddPaymentProfileResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateCustomerResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateSubscriptionResponseStatus;

public class MockErrorVindiDirectBillingBOImpl implements VindiDirectBillingBO {

    @NonNull
    private Context mContext;

    public MockErrorVindiDirectBillingBOImpl(@NonNull final Context context) {
        this.mContext = context;
    }

    @Override
    public void createVindiCustomer(@Nullable String name, @NonNull String email,
                                    @NonNull ResultCallback<Long, CreateCustomerResponseStatus>
                                            directBillingResultCallback) {

        // The error comes synchronously, inside this call. The real implementation reports from a
        // worker thread, so callers must accept a callback that arrives during the call itself.
        directBillingResultCallback.onError(CreateCustomerResponseStatus.ERROR_INVALID_CONFIGURATION);
    }

    @Override
    public void addVindiPaymentProfile(@NonNull final Long customerId, @NonNull final String holderName,
                                       @NonNull final String creditCardNumber, @NonNull String paymentCompany,
                                       @NonNull String expirationMonth, @NonNull String expirationYear,
                                       @NonNull String cvc, @NonNull ResultCallback<Void,
            AddPaymentProfileResponseStatus> directBillingResultCallback) {

        // Fails with ERROR_UNKNOWN, not a configuration error, and never reads the customer id or
        // card fields.
        directBillingResultCallback.onError(AddPaymentProfileResponseStatus.ERROR_UNKNOWN);
    }

    @Override
    public void createVindiSubscription(@NonNull String sku, @NonNull Long customerId,
                                        @NonNull ResultCallback<Void,
                                                CreateSubscriptionResponseStatus> directBillingResultCallback) {

        // The sku and customerId are ignored, and the caller gets ERROR_UNKNOWN synchronously.
        directBillingResultCallback.onError(CreateSubscriptionResponseStatus.ERROR_UNKNOWN);
    }
}
