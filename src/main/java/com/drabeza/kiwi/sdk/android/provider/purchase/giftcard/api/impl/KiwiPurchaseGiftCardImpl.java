package com.drabeza.kiwi.sdk.android.provider.purchase.giftcard.api.impl;

import android.content.Context;

import com.drabeza.kiwi.sdk.android.provider.purchase.giftcard.api.KiwiPurchaseGiftCard;
import com.drabeza.kiwi.sdk.android.provider.purchase.giftcard.api.model.GiftCardCallback;
import com.drabeza.kiwi.sdk.android.provider.purchase.giftcard.api.model.GiftCardCreateSubscriptionResponse;
import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.provider.purchase.core.util.KiwiUserInfoHelper;
import com.drabeza.kiwi.sdk.util.http.CompressPolicy;
import com.drabeza.kiwi.sdk.util.http.Headers;
import com.drabeza.kiwi.sdk.util.http.HttpRequestExecutor;
import com.drabeza.kiwi.sdk.util.http.JsonBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.JsonBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.http.Request;
import com.drabeza.kiwi.sdk.util.http.RequestHandler;
import com.drabeza.kiwi.sdk.util.http.Response;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Redeems gift cards on the purchase server, one after another on a worker thread; the callback
 * is called on that thread.
 */
public class KiwiPurchaseGiftCardImpl implements KiwiPurchaseGiftCard {

    private static final String TAG = "KIWI_SDK_PP_GIFTCARD";
    private static final String REDEEM_ENDPOINT = "/api/1.0/subscription/giftcard/redeem";

    private static KiwiPurchaseGiftCard instance;

    private final Context context;
    private final KiwiSDK kiwiSDK;
    private final Executor executor = Executors.newSingleThreadExecutor();

    private KiwiPurchaseGiftCardImpl(Context context, KiwiSDK kiwiSDK) {
        this.context = context;
        this.kiwiSDK = kiwiSDK;
    }

    /** The shared instance; a ready SDK is needed, else the call throws. */
    public static synchronized KiwiPurchaseGiftCard getInstance(Context context, KiwiSDK kiwiSDK) {
        if (instance == null) {
            if (kiwiSDK == null || !kiwiSDK.initializedSuccessfuly()) {
                throw new IllegalStateException("Kiwi SDK was not initialized successfully: no gift cards");
            }
            instance = new KiwiPurchaseGiftCardImpl(context.getApplicationContext(), kiwiSDK);
        }
        return instance;
    }

    @Override
    public void redeemGiftCard(final String code, final GiftCardCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                GiftCardCreateSubscriptionResponse response;
                try {
                    UserInfo userInfo = KiwiUserInfoHelper.retrieveUserInfo(kiwiSDK);
                    final Map<String, Object> body = new LinkedHashMap<>();
                    body.put("user_id", userInfo.getUserId());
                    body.put("app_install_id", userInfo.getAppInstallId());
                    body.put("code", code);
                    response = HttpRequestExecutor.postRequest("giftcard-redeem", context, null, new Callable<GiftCardCreateSubscriptionResponse>() {
                        @Override
                        public GiftCardCreateSubscriptionResponse call() throws Exception {
                            return new Request("giftcard-redeem", endpoint() + REDEEM_ENDPOINT)
                                    .withBody(body, new JsonBodyMarshaller<Map<String, Object>>(), CompressPolicy.GZIP_IF_BETTER)
                                    .withHeaders(Headers.create().withApplicationKey(kiwiSDK.config().getApplicationKey()))
                                    .doPost(new RequestHandler<GiftCardCreateSubscriptionResponse>() {
                                        @Override
                                        public GiftCardCreateSubscriptionResponse onSuccess(Response reply) {
                                            GiftCardCreateSubscriptionResponse parsed = reply.body().asCustom(
                                                    new JsonBodyUnmarshaller<>(GiftCardCreateSubscriptionResponse.class));
                                            return parsed != null && parsed.getStatus() != null ? parsed
                                                    : new GiftCardCreateSubscriptionResponse("ERROR_PARSING_RESPONSE", "Unreadable response");
                                        }

                                        @Override
                                        public GiftCardCreateSubscriptionResponse onError(Response reply) {
                                            return onSuccess(reply);
                                        }

                                        @Override
                                        public GiftCardCreateSubscriptionResponse getDefaultReturnValue() {
                                            return null;
                                        }
                                    });
                        }
                    });
                } catch (Exception e) {
                    KLog.e(KiwiPurchaseGiftCardImpl.this, TAG, "Gift card not redeemed: {0}", e.getMessage(), e);
                    response = new GiftCardCreateSubscriptionResponse("ERROR_UNKNOWN", e.getMessage());
                }
                if (response == null) {
                    callback.onNetworkUnavailable();
                } else if ("SUCCESS".equals(response.getStatus()) && response.getSubscription() != null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }

    private String endpoint() {
        return kiwiSDK.config().isSandboxEnabled() ? kiwiSDK.config().getManifestMetadata("purchase.customEndpoint")
                : "https://purchase.sdk.example";
    }
}
