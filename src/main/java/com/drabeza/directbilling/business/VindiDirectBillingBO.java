/*
 * Declares the three Vindi billing steps. Each answers through a ResultCallback whose error side
 * is an enum for that step. createVindiCustomer yields a Long customer id, and
 * addVindiPaymentProfile and createVindiSubscription each take a customerId of that type. The name
 * may be null, while email, card and sku arguments are marked NonNull. VindiDirectBillingBOFactory
 * chooses among the real implementation and the two mocks.
 */
package com.drabeza.directbilling.business;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.drabeza.directbilling.business.callback.ResultCallback;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.AddPaymentProfileResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateCustomerResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.vindi.api.model.CreateSubscriptionResponseStatus;

public interface VindiDirectBillingBO {
    void createVindiCustomer(@Nullable String name, @NonNull String email,
                             @NonNull ResultCallback<Long, CreateCustomerResponseStatus>
                                     directBillingResultCallback);

    /**
     * Card expiry comes as separate month and year strings. The real implementation joins them as
     * month/year.
     */
    void addVindiPaymentProfile(@NonNull final Long customerId, @NonNull final String holderName,
                                @NonNull final String creditCardNumber, @NonNull String paymentCompany,
                                @NonNull String expirationMonth, @NonNull String expirationYear,
                                @NonNull String cvc, @NonNull ResultCallback<Void,
            AddPaymentProfileResponseStatus> directBillingResultCallback);

    void createVindiSubscription(@NonNull String sku, @NonNull Long customerId,
                                 @NonNull ResultCallback<Void,
            CreateSubscriptionResponseStatus> directBillingResultCallback);
}
