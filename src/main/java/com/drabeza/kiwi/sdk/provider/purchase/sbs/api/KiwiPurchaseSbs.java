package com.drabeza.kiwi.sdk.provider.purchase.sbs.api;

import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.AuthenticatedCarrierBillingOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.CancelSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.CarrierBillingOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.ResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.RestoreSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.RestoreSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.SubscribeRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.SubscribeResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt.SmtCancelSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt.SmtCancelSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt.SmtCreateSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt.SmtCreateSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt.SmtSubscriptionOperationCallback;

/**
 * Carrier billing through the SBS gateway: the carrier sends a PIN code by SMS, the PIN code
 * confirms the subscription; or the carrier bills the phone directly (SMT).
 */
public interface KiwiPurchaseSbs {

    void restoreSubscriptionWithAuthentication(RestoreSubscriptionRequest restoreRequest, Long msisdn, Integer timeoutInSeconds,
            AuthenticatedCarrierBillingOperationCallbackListener<RestoreSubscriptionResponse> listener);

    void restoreSubscriptionWithPinCode(RestoreSubscriptionRequest restoreRequest, String pinCode, Integer timeoutInSeconds,
            CarrierBillingOperationCallbackListener<RestoreSubscriptionResponse> listener);

    void restoreSubscriptionWithoutAuthentication(Long msisdn, Long carrierId, String sku,
            CarrierBillingOperationCallbackListener<RestoreSubscriptionResponse> listener);

    void subscribeWithAuthentication(SubscribeRequest subscribeRequest, Integer timeoutInSeconds,
            AuthenticatedCarrierBillingOperationCallbackListener<SubscribeResponse> listener);

    void subscribeWithPincode(SubscribeRequest subscribeRequest, String pincode,
            CarrierBillingOperationCallbackListener<SubscribeResponse> listener);

    void requestPincode(SubscribeRequest subscribeRequest, CarrierBillingOperationCallbackListener<ResponseStatus> listener);

    void cancelSubscription(CancelSubscriptionRequest cancelRequest, CarrierBillingOperationCallbackListener<SubscribeResponse> listener);

    void cancelSubscriptionBySmt(SmtCancelSubscriptionRequest cancelRequest,
            SmtSubscriptionOperationCallback<SmtCancelSubscriptionResponse> callback);

    void createSubscriptionBySmt(SmtCreateSubscriptionRequest createRequest,
            SmtSubscriptionOperationCallback<SmtCreateSubscriptionResponse> callback);
}
