package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.impl;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.KiwiPhoneProvider;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.CarrierBillingOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.DetectCarrierResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.PhoneNumberRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.PhoneNumberResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.ResponseStatus;

import java.util.Collections;

/**
 * Asks the purchase server which carrier a number belongs to, and the carrier's proxy for the
 * phone's own number. The listener is called on the client's worker thread.
 */
public class KiwiPhoneProviderImpl implements KiwiPhoneProvider {

    private static KiwiPhoneProvider instance;

    private final SbsClient client;

    private KiwiPhoneProviderImpl(Context context, KiwiSDK kiwiSDK) {
        this.client = new SbsClient(context, kiwiSDK);
    }

    public static synchronized KiwiPhoneProvider getInstance(Context context, KiwiSDK kiwiSDK) {
        if (instance == null) {
            instance = new KiwiPhoneProviderImpl(context.getApplicationContext(), kiwiSDK);
        }
        return instance;
    }

    @Override
    public void detectCarrier(final long msisdn, final CarrierBillingOperationCallbackListener<DetectCarrierResponse> listener) {
        client.execute(new Runnable() {
            @Override
            public void run() {
                SbsClient.Reply<DetectCarrierResponse> reply = client.post("phone/carrier",
                        Collections.singletonMap("msisdn", msisdn), DetectCarrierResponse.class);
                if (reply == null) {
                    listener.onNetworkUnavailable();
                } else if (reply.ok && reply.body != null && reply.body.getCarrierId() != null) {
                    listener.onSuccess(reply.body);
                } else {
                    listener.onError(reply.body != null ? reply.body : new DetectCarrierResponse(ResponseStatus.ERROR_COULD_NOT_DETECT_CARRIER));
                }
            }
        });
    }

    @Override
    public void getPhone(final PhoneNumberRequest request, final CarrierBillingOperationCallbackListener<PhoneNumberResponse> listener) {
        client.execute(new Runnable() {
            @Override
            public void run() {
                SbsClient.Reply<PhoneNumberResponse> reply = client.post("phone/number", request, PhoneNumberResponse.class);
                if (reply == null) {
                    listener.onNetworkUnavailable();
                } else if (reply.ok && reply.body != null && reply.body.getPhoneNumber() != null) {
                    listener.onSuccess(reply.body);
                } else {
                    listener.onError(reply.body != null ? reply.body : new PhoneNumberResponse(ResponseStatus.UNKNOWN_ERROR));
                }
            }
        });
    }
}
