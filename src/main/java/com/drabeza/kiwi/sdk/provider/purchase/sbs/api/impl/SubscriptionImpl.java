package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.impl;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.context.system.SystemInformation;
import com.drabeza.kiwi.sdk.provider.purchase.core.receiver.PinCodeReceiver;
import com.drabeza.kiwi.sdk.provider.purchase.core.util.KiwiMediaTrackHelper;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.AuthenticatedCarrierBillingOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.CancelSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.CarrierBillingOperationCallbackListener;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.ResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.RestoreSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.RestoreSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.SubscribeRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.SubscribeResponse;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.LinkedHashMap;
import java.util.Map;

import obsf.hz;

/**
 * The SBS gateway calls: PIN code, subscribe, restore and cancel. Each runs on the client's worker
 * thread and answers the listener there. The "with authentication" calls ask for a PIN code and
 * wait for the SMS that brings it (PinCodeReceiver, fed by SmsReceiver).
 */
public class SubscriptionImpl {

    private static final String TAG = "KIWI_SDK_PP_SBS";
    private static SubscriptionImpl instance;

    private final SbsClient client;
    private final KiwiSDK kiwiSDK;
    private final SystemInformation systemInformation;
    private final PinCodeReceiver pinCodeReceiver = new PinCodeReceiver();

    private SubscriptionImpl(Context context, KiwiSDK kiwiSDK) {
        this.kiwiSDK = kiwiSDK;
        this.client = new SbsClient(context, kiwiSDK);
        this.systemInformation = new SystemInformation(context);
        LocalBroadcastManager.getInstance(context).registerReceiver(pinCodeReceiver, new IntentFilter(PinCodeReceiver.ACTION));
    }

    public static synchronized SubscriptionImpl getInstance(Context context, KiwiSDK kiwiSDK) {
        if (instance == null) {
            instance = new SubscriptionImpl(context.getApplicationContext(), kiwiSDK);
        }
        return instance;
    }

    public void requestPincode(final SubscribeRequest request, final CarrierBillingOperationCallbackListener<ResponseStatus> listener) {
        client.execute(new Runnable() {
            @Override
            public void run() {
                SbsClient.Reply<SubscribeResponse> reply = client.post("subscription/sbs/pincode", body(request, null), SubscribeResponse.class);
                if (reply == null) {
                    listener.onNetworkUnavailable();
                } else {
                    ResponseStatus status = reply.body == null ? ResponseStatus.UNKNOWN_ERROR : reply.body.getStatus();
                    if (reply.ok) {
                        listener.onSuccess(status);
                    } else {
                        listener.onError(status);
                    }
                }
            }
        });
    }

    public void subscribeWithPincode(final SubscribeRequest request, final String pincode,
                                     final CarrierBillingOperationCallbackListener<SubscribeResponse> listener) {
        client.execute(new Runnable() {
            @Override
            public void run() {
                answer(client.post("subscription/sbs/subscribe", body(request, pincode), SubscribeResponse.class),
                        new SubscribeResponse(ResponseStatus.UNKNOWN_ERROR, "Unreadable response"), listener);
            }
        });
    }

    public void subscribeWithAuthentication(final SubscribeRequest request, final Integer timeoutInSeconds,
                                            final AuthenticatedCarrierBillingOperationCallbackListener<SubscribeResponse> listener) {
        client.execute(new Runnable() {
            @Override
            public void run() {
                String pincode = authenticate(request, timeoutInSeconds, listener, SubscribeResponse.class,
                        new SubscribeResponse(ResponseStatus.UNKNOWN_ERROR, "Unreadable response"));
                if (pincode != null) {
                    answer(client.post("subscription/sbs/subscribe", body(request, pincode), SubscribeResponse.class),
                            new SubscribeResponse(ResponseStatus.UNKNOWN_ERROR, "Unreadable response"), listener);
                }
            }
        });
    }

    public void restoreSubscriptionWithAuthentication(final RestoreSubscriptionRequest request, final Long msisdn,
                                                      final Integer timeoutInSeconds,
                                                      final AuthenticatedCarrierBillingOperationCallbackListener<RestoreSubscriptionResponse> listener) {
        request.withMsisdn(msisdn);
        client.execute(new Runnable() {
            @Override
            public void run() {
                String pincode = authenticate(request, timeoutInSeconds, listener, RestoreSubscriptionResponse.class,
                        new RestoreSubscriptionResponse(ResponseStatus.UNKNOWN_ERROR, "Unreadable response"));
                if (pincode != null) {
                    restore(request, pincode, listener);
                }
            }
        });
    }

    public void restoreSubscriptionWithPinCode(final RestoreSubscriptionRequest request, final String pincode,
                                               final Integer timeoutInSeconds,
                                               final CarrierBillingOperationCallbackListener<RestoreSubscriptionResponse> listener) {
        client.execute(new Runnable() {
            @Override
            public void run() {
                restore(request, pincode, listener);
            }
        });
    }

    public void restoreSubscriptionWithoutAutentication(Long msisdn, Long carrierId, String sku,
                                                        final CarrierBillingOperationCallbackListener<RestoreSubscriptionResponse> listener) {
        final RestoreSubscriptionRequest request = new RestoreSubscriptionRequest();
        request.withMsisdn(msisdn).withCarrierId(carrierId).withSku(sku);
        client.execute(new Runnable() {
            @Override
            public void run() {
                restore(request, null, listener);
            }
        });
    }

    public void cancelSubscription(final CancelSubscriptionRequest request,
                                   final CarrierBillingOperationCallbackListener<SubscribeResponse> listener) {
        client.execute(new Runnable() {
            @Override
            public void run() {
                answer(client.post("subscription/sbs/cancel", body(request, null), SubscribeResponse.class),
                        new SubscribeResponse(ResponseStatus.UNKNOWN_ERROR, "Unreadable response"), listener);
            }
        });
    }

    public void cancelSubscriptionByCarrier(final CancelSubscriptionRequest request,
                                            final CarrierBillingOperationCallbackListener<SubscribeResponse> listener) {
        client.execute(new Runnable() {
            @Override
            public void run() {
                answer(client.post("subscription/sbs/cancel_by_carrier", body(request, null), SubscribeResponse.class),
                        new SubscribeResponse(ResponseStatus.UNKNOWN_ERROR, "Unreadable response"), listener);
            }
        });
    }

    private void restore(RestoreSubscriptionRequest request, String pincode,
                         CarrierBillingOperationCallbackListener<RestoreSubscriptionResponse> listener) {
        answer(client.post("subscription/sbs/restore", body(request, pincode), RestoreSubscriptionResponse.class),
                new RestoreSubscriptionResponse(ResponseStatus.UNKNOWN_ERROR, "Unreadable response"), listener);
    }

    /**
     * Asks for a PIN code and waits for its SMS. The PIN code, or null when the listener has been
     * told why there is none.
     */
    private <T> String authenticate(SubscribeRequest request, Integer timeoutInSeconds,
                                    AuthenticatedCarrierBillingOperationCallbackListener<T> listener, Class<T> type, T unreadable) {
        if (!systemInformation.checkPermission(Manifest.permission.RECEIVE_SMS)) {
            listener.onMissingReceiveSMSPermission();
            return null;
        }
        pinCodeReceiver.clearPincode();
        SbsClient.Reply<T> reply = client.post("subscription/sbs/pincode", body(request, null), type);
        if (reply == null || !reply.ok) {
            answer(reply, unreadable, listener);
            return null;
        }
        long deadline = System.currentTimeMillis() + (timeoutInSeconds == null ? 30 : timeoutInSeconds) * 1000L;
        while (pinCodeReceiver.getPincode() == null) {
            if (System.currentTimeMillis() >= deadline) {
                listener.onTimeout();
                return null;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                listener.onTimeout();
                return null;
            }
        }
        String pincode = pinCodeReceiver.getPincode();
        pinCodeReceiver.clearPincode();
        return pincode;
    }

    private Map<String, Object> body(SubscribeRequest request, String pincode) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("request", request);
        body.put("pincode", pincode);
        body.put("requester_local_time", hz.a());
        body.put("session_media_info", KiwiMediaTrackHelper.retrieveMediaInfo(kiwiSDK));
        return body;
    }

    private static <T> void answer(SbsClient.Reply<T> reply, T unreadable, CarrierBillingOperationCallbackListener<T> listener) {
        KLog.d(SubscriptionImpl.class, TAG, "SBS reply: {0}", reply == null ? null : reply.body);
        if (reply == null) {
            listener.onNetworkUnavailable();
        } else if (reply.ok && reply.body != null) {
            listener.onSuccess(reply.body);
        } else {
            listener.onError(reply.body != null ? reply.body : unreadable);
        }
    }
}
