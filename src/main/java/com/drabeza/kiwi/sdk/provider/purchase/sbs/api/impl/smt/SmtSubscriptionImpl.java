/*
 * Runs carrier-billed subscription create and cancel calls for a phone number on the client's
 * worker thread and reports each outcome through a callback. Each call builds a request body from
 * the stored user info plus the request's sku, number and carrier, posts it to a gateway path, and
 * passes the reply to one routine that picks the callback method. One instance is kept per
 * process, created by the first call to getInstance.
 */
package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.impl.smt;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.provider.purchase.core.util.KiwiUserInfoHelper;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.impl.SbsClient;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt.SmtCancelSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt.SmtCancelSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt.SmtCancelSubscriptionStatus;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt.SmtCreateSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt.SmtCreateSubscriptionResponse;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt.SmtCreateSubscriptionStatus;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt.SmtSubscriptionOperationCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Subscriptions that the carrier bills to the phone directly (SMT), with no PIN code. The
 * callback is called on the client's worker thread.
 */
public class SmtSubscriptionImpl {

    /**
     * Set once by getInstance under the class lock and never cleared.
     */
    private static SmtSubscriptionImpl instance;

    private final SbsClient client;
    private final KiwiSDK kiwiSDK;

    private SmtSubscriptionImpl(Context context, KiwiSDK kiwiSDK) {
        this.client = new SbsClient(context, kiwiSDK);
        this.kiwiSDK = kiwiSDK;
    }

    /**
     * Only the first call's arguments are used; later calls return that same instance. The
     * application context is stored so the long-lived instance does not keep an Activity alive.
     */
    public static synchronized SmtSubscriptionImpl getInstance(Context context, KiwiSDK kiwiSDK) {
        if (instance == null) {
            instance = new SmtSubscriptionImpl(context.getApplicationContext(), kiwiSDK);
        }
        return instance;
    }

    public void createSubscriptionBySmt(final SmtCreateSubscriptionRequest request,
                                        final SmtSubscriptionOperationCallback<SmtCreateSubscriptionResponse> callback) {
        client.execute(new Runnable() {
            @Override
            public void run() {
                // The body, including the user info lookup, is built inside run, so it happens on
                // the worker thread; if building it throws, the post and the callback are both
                // skipped.
                answer(client.post("subscription/smt/create", body(request.getSku(), request.getMsisdn(),
                        request.getCarrierId()), SmtCreateSubscriptionResponse.class),
                        new SmtCreateSubscriptionResponse(SmtCreateSubscriptionStatus.UNKNOWN_ERROR), callback);
            }
        });
    }

    public void cancelSubscriptionBySmt(final SmtCancelSubscriptionRequest request,
                                        final SmtSubscriptionOperationCallback<SmtCancelSubscriptionResponse> callback) {
        client.execute(new Runnable() {
            @Override
            public void run() {
                answer(client.post("subscription/smt/cancel", body(request.getSku(), request.getMsisdn(),
                        request.getCarrierId()), SmtCancelSubscriptionResponse.class),
                        new SmtCancelSubscriptionResponse(SmtCancelSubscriptionStatus.UNKNOWN_ERROR), callback);
            }
        });
    }

    /**
     * Keys stay in insertion order. Any failure while reading user info becomes an
     * IllegalStateException, so a request is never posted without user_id and app_install_id.
     */
    private Map<String, Object> body(String sku, Long msisdn, Long carrierId) {
        Map<String, Object> body = new LinkedHashMap<>();
        try {
            UserInfo userInfo = KiwiUserInfoHelper.retrieveUserInfo(kiwiSDK);
            body.put("user_id", userInfo.getUserId());
            body.put("app_install_id", userInfo.getAppInstallId());
        } catch (Exception e) {
            throw new IllegalStateException("No user info", e);
        }
        body.put("sku", sku);
        body.put("msisdn", msisdn);
        body.put("carrier_id", carrierId);
        return body;
    }

    /**
     * A null reply goes to onNetworkUnavailable, and an ok reply with a body goes to onSuccess.
     * Anything else goes to onError with the gateway's body, or with the fallback when there is no
     * body. For example, an ok create reply with no body gives onError with UNKNOWN_ERROR.
     */
    private static <T> void answer(SbsClient.Reply<T> reply, T unreadable, SmtSubscriptionOperationCallback<T> callback) {
        if (reply == null) {
            callback.onNetworkUnavailable();
        } else if (reply.ok && reply.body != null) {
            callback.onSuccess(reply.body);
        } else {
            callback.onError(reply.body != null ? reply.body : unreadable);
        }
    }
}
