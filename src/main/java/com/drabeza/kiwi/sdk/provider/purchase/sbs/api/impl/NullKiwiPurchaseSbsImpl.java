package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.impl;

import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.KiwiPurchaseSbs;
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
import com.drabeza.kiwi.sdk.util.log.KLog;

/**
 * Used when the Kiwi SDK did not start: every call only logs, and no listener is called.
 */
public class NullKiwiPurchaseSbsImpl implements KiwiPurchaseSbs {

    private void ignored(String method) {
        KLog.e(this, "KIWI_SDK_PP_SBS", "KiwiPurchaseSbs was not initialized: {0} ignored", method);
    }

    @Override
    public void restoreSubscriptionWithAuthentication(RestoreSubscriptionRequest restoreRequest, Long msisdn, Integer timeoutInSeconds,
            AuthenticatedCarrierBillingOperationCallbackListener<RestoreSubscriptionResponse> listener) {
        ignored("restoreSubscriptionWithAuthentication");
    }

    @Override
    public void restoreSubscriptionWithPinCode(RestoreSubscriptionRequest restoreRequest, String pinCode, Integer timeoutInSeconds,
            CarrierBillingOperationCallbackListener<RestoreSubscriptionResponse> listener) {
        ignored("restoreSubscriptionWithPinCode");
    }

    @Override
    public void restoreSubscriptionWithoutAuthentication(Long msisdn, Long carrierId, String sku,
            CarrierBillingOperationCallbackListener<RestoreSubscriptionResponse> listener) {
        ignored("restoreSubscriptionWithoutAuthentication");
    }

    @Override
    public void subscribeWithAuthentication(SubscribeRequest subscribeRequest, Integer timeoutInSeconds,
            AuthenticatedCarrierBillingOperationCallbackListener<SubscribeResponse> listener) {
        ignored("subscribeWithAuthentication");
    }

    @Override
    public void subscribeWithPincode(SubscribeRequest subscribeRequest, String pincode,
            CarrierBillingOperationCallbackListener<SubscribeResponse> listener) {
        ignored("subscribeWithPincode");
    }

    @Override
    public void requestPincode(SubscribeRequest subscribeRequest, CarrierBillingOperationCallbackListener<ResponseStatus> listener) {
        ignored("requestPincode");
    }

    @Override
    public void cancelSubscription(CancelSubscriptionRequest cancelRequest, CarrierBillingOperationCallbackListener<SubscribeResponse> listener) {
        ignored("cancelSubscription");
    }

    @Override
    public void cancelSubscriptionBySmt(SmtCancelSubscriptionRequest cancelRequest,
            SmtSubscriptionOperationCallback<SmtCancelSubscriptionResponse> callback) {
        ignored("cancelSubscriptionBySmt");
    }

    @Override
    public void createSubscriptionBySmt(SmtCreateSubscriptionRequest createRequest,
            SmtSubscriptionOperationCallback<SmtCreateSubscriptionResponse> callback) {
        ignored("createSubscriptionBySmt");
    }
}
