/*
 * Runs a paid-subscription start flow for the app. subscribe posts the SubscribeRequest as JSON on
 * a background thread, parses the SubscribeResponse and routes its result to the caller's
 * BokuSubscriptionFlowListener. A START_FLOW result returns an opt-in URL. A RESTORE result is
 * registered through kiwiSDK.subscription(), and its outcome is forwarded as a RegisterStatus. Any
 * other result, an unparsable body or an HTTP error ends in onError. Objects come only from
 * getInstance, which returns a NullKiwiPurchaseBoku when the SDK is absent or not initialized.
 */
package com.drabeza.kiwi.sdk.provider.purchase.boku.api.impl;

import android.app.Activity;
import android.content.Context;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.model.RegisterSubscriptionCommand;
import com.drabeza.kiwi.sdk.api.model.RegisterSubscriptionListener;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.SubscriptionPlatform;
import com.drabeza.kiwi.sdk.api.model.SubscriptionType;
import com.drabeza.kiwi.sdk.provider.purchase.boku.api.KiwiPurchaseBoku;
import com.drabeza.kiwi.sdk.provider.purchase.boku.api.model.BokuSubscriptionFlowListener;
import com.drabeza.kiwi.sdk.provider.purchase.boku.api.model.RegisterStatus;
import com.drabeza.kiwi.sdk.provider.purchase.boku.api.model.SubscribeRequest;
import com.drabeza.kiwi.sdk.provider.purchase.boku.api.model.SubscribeResponse;
import com.drabeza.kiwi.sdk.util.http.CompressPolicy;
import com.drabeza.kiwi.sdk.util.http.Headers;
import com.drabeza.kiwi.sdk.util.http.HttpRequestExecutor;
import com.drabeza.kiwi.sdk.util.http.JsonBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.JsonBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.http.Request;
import com.drabeza.kiwi.sdk.util.http.RequestHandlerWithoutResult;
import com.drabeza.kiwi.sdk.util.http.Response;
import com.drabeza.kiwi.sdk.util.http.builder.BasicUrlBuilder;
import com.drabeza.kiwi.sdk.util.http.parser.RequestBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.parser.ResponseBodyUnmarshaller;
import com.drabeza.kiwi.sdk.util.log.KLog;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Lazily created singleton. The constructor is private, so the marshaller, unmarshaller, context
 * and kiwiSDK are fixed by whichever getInstance call first succeeds.
 */
@Keep
public class KiwiPurchaseBokuImpl implements KiwiPurchaseBoku {

    private static final String TAG = "KIWI_SDK_PP_BK";

    /**
     * Both converters are created once and shared by every subscribe call. The unmarshaller is
     * bound to SubscribeResponse, so any other body shape parses to null or fails.
     */
    private final RequestBodyMarshaller<SubscribeRequest> bodyMarshaller;
    private final ResponseBodyUnmarshaller<SubscribeResponse> bodyUnmarshaller;
    /**
     * Stays null until getInstance is called with an initialized SDK. It is read and written
     * without synchronization.
     */
    private static KiwiPurchaseBokuImpl instance;
    private final Context context;
    private final KiwiSDK kiwiSDK;

    /**
     * A single worker thread, so overlapping subscribe calls run their HTTP starts one after
     * another in submission order and never on the caller's thread.
     */
    private Executor asyncExecutor = Executors.newSingleThreadExecutor();

    private KiwiPurchaseBokuImpl(Context context, KiwiSDK kiwiSDK) {
        this.context = context;
        this.kiwiSDK = kiwiSDK;
        this.bodyMarshaller = new JsonBodyMarshaller<>();
        this.bodyUnmarshaller = new JsonBodyUnmarshaller<>(SubscribeResponse.class);
    }

    /**
     * After the first successful call, later context and kiwiSDK arguments are ignored and the
     * cached object is returned.
     */
    public static KiwiPurchaseBoku getInstance(Context context, KiwiSDK kiwiSDK) {

        if (instance == null) {
            KLog.i(KiwiPurchaseBokuImpl.class, TAG, "KiwiPurchaseBoku initializing. Version: {0}", "0.3.17-SNAPSHOT");

            // The fallback object is not cached and instance stays null. A later call made once
            // the SDK has initialized successfully will still build the real singleton.
            if (kiwiSDK == null || !kiwiSDK.initializedSuccessfuly()) {
                KLog.e(KiwiPurchaseBokuImpl.class, TAG, "Kiwi SDK was not initialized successfully. "
                        + "Therefore, KiwiPurchaseBoku was cannot start successfully. "
                        + "An ineffective instance of KiwiPurchaseBoku will be used");
                return new NullKiwiPurchaseBoku();
            }

            instance = new KiwiPurchaseBokuImpl(context, kiwiSDK);
        }
        return instance;
    }

    @Override
    public void subscribe(final Activity activity, final SubscribeRequest subscribeRequest, final BokuSubscriptionFlowListener listener) {
        // subscribe returns at once; every listener callback is delivered later, from the
        // background work or the request handlers.
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The callable below returns true whenever it reaches its end, so a false result
                // here is decided by postRequest itself and is reported as network unavailability.
                boolean result = HttpRequestExecutor.postRequest(
                        "boku-subscription-flow-start",
                        context,
                        false,
                        new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                        // The request body is gzip-compressed only under GZIP_IF_BETTER. The
                        // application key header is read from kiwiSDK.config() on every call, not
                        // cached.
                        final Request request = new Request("boku-subscription-flow-start",
                                new BasicUrlBuilder("https://api.payments.example/api/1.0/subscription/boku/start").build())
                                .withBody(subscribeRequest, bodyMarshaller, CompressPolicy.GZIP_IF_BETTER)
                                .withHeaders(Headers.create().withApplicationKey(kiwiSDK.config().getApplicationKey()));

                        request.doPost(new RequestHandlerWithoutResult() {

                            @Override
                            public void handleSuccess(final Response response) {

                                // The unmarshaller may yield null, which the next check handles
                                // before any field is used.
                                SubscribeResponse subscribeResponse = response.body().asCustom(bodyUnmarshaller);

                                KLog.d(this, TAG, "Boku SubscribeResponse: {0}", subscribeResponse);

                                // This return is also required because switching on a null enum
                                // throws NullPointerException. A missing subscribeResult would
                                // otherwise crash the handler instead of reaching onError.
                                if (subscribeResponse == null || subscribeResponse.getSubscribeResult() == null) {
                                    KLog.e(this, TAG, "The response of webservice could not be parsed");
                                    // Every listener call is wrapped this way so an exception
                                    // thrown by app code is logged and does not escape into the
                                    // HTTP handler or the executor thread.
                                    try {
                                        listener.onError();
                                    } catch (Exception e) {
                                        KLog.e(this, TAG, "Error occurred on app when handling error of boku start subscription flow! message={0}", e.getMessage(), e);
                                    }
                                    return;
                                }

                                // Only START_FLOW and RESTORE are success paths. Every other
                                // subscribeResult value falls to default and is reported as an
                                // error.
                                switch (subscribeResponse.getSubscribeResult()) {
                                    case START_FLOW:
                                        KLog.d(this, TAG, "Identified boku subscribe start flow");
                                        try {
                                            // The opt-in URL from the response is passed unchanged
                                            // and may be null; it is not checked here.
                                            listener.onSuccess(subscribeResponse.getOptinUrl());
                                        } catch (Exception e) {
                                            KLog.e(this, TAG,"Error occurred on app when handling success of boku start subscription flow! message={0}", e.getMessage(), e);
                                        }
                                        break;
                                    case RESTORE:
                                        KLog.d(this, TAG, "Identified boku restore flow");

                                        // The registration combines the sku from the original
                                        // request with the transaction id and receipt data from
                                        // the response. It is always recorded as AUTO_RENEWABLE.
                                        // Exactly which callback fires is decided by kiwiSDK, and
                                        // each one is mapped to a RegisterStatus below.
                                        KiwiPurchaseBokuImpl.this.kiwiSDK.subscription().register(new RegisterSubscriptionCommand().withSubscriptionPlatform(SubscriptionPlatform.MOZCA_BOKU).withSubscriptionType(SubscriptionType.AUTO_RENEWABLE).withSku(subscribeRequest.getSku()).withTransactionId(subscribeResponse.getExternalTransactionId()).withReceiptData(subscribeResponse.getReceiptData()), new RegisterSubscriptionListener() {
                                            @Override
                                            public void onRegisteredSubscription(Subscription subscription) {
                                                KLog.d(this, TAG, "Kiwi registered the subscription.");
                                                try {
                                                    listener.onRestore(RegisterStatus.REGISTERED, subscription);
                                                } catch (Exception e) {
                                                    KLog.e(this, TAG,"Error occurred on app when handling 'restore' (with registerStatus REGISTERED) of boku start subscription flow! message={0}", e.getMessage(), e);
                                                }
                                            }

                                            @Override
                                            public void onRestoredSubscription(Subscription subscription) {
                                                KLog.d(this, TAG, "Kiwi restored the subscription.");
                                                try {
                                                    listener.onRestore(RegisterStatus.RESTORED, subscription);
                                                } catch (Exception e) {
                                                    KLog.e(this, TAG,"Error occurred on app when handling 'restore' (with registerStatus RESTORED) of boku start subscription flow! message={0}", e.getMessage(), e);
                                                }
                                            }

                                            @Override
                                            public void onProcessingSubscription() {
                                                KLog.d(this, TAG, "KiwiSDK is processing the subscription.");
                                                try {
                                                    // PROCESSING carries no Subscription, so the app
                                                    // receives null here and must not dereference it.
                                                    listener.onRestore(RegisterStatus.PROCESSING, null);
                                                } catch (Exception e) {
                                                    KLog.e(this, TAG,"Error occurred on app when handling 'restore' (with registerStatus PROCESSING) of boku start subscription flow! message={0}", e.getMessage(), e);
                                                }
                                            }

                                            @Override
                                            public void onInvalidSubscription(Subscription subscription) {
                                                KLog.d(this, TAG, "Kiwi identified that subscription is invalid!");
                                                try {
                                                    listener.onRestore(RegisterStatus.INVALID, subscription);
                                                } catch (Exception e) {
                                                    KLog.e(this, TAG,"Error occurred on app when handling 'restore' (with registerStatus INVALID) of boku start subscription flow! message={0}", e.getMessage(), e);
                                                }
                                            }

                                            // A registration failure is reported through the same
                                            // onError as a failed HTTP start, so the app cannot
                                            // tell the two apart.
                                            @Override
                                            public void onError() {
                                                KLog.d(this, TAG, "Error occurred when registering subscription at kiwi.");
                                                try {
                                                    listener.onError();
                                                } catch (Exception e) {
                                                    KLog.e(this, TAG,"Error occurred on app when handling 'error' of boku start subscription flow! message={0}", e.getMessage(), e);
                                                }
                                            }
                                        });

                                        break;
                                    // Catches every other subscribeResult, including values added
                                    // to its enum later, and logs the value before signalling
                                    // onError.
                                    default:
                                        KLog.d(this, TAG, "Identified boku error. subscribeResult={0}", subscribeResponse.getSubscribeResult());
                                        try {
                                            listener.onError();
                                        } catch (Exception e) {
                                            KLog.e(this, TAG,"Error occurred on app when handling 'error' of boku start subscription flow! message={0}", e.getMessage(), e);
                                        }
                                        break;
                                }
                            }

                            @Override
                            public void handleError(final Response response) {
                                try {
                                    listener.onError();
                                } catch (Exception e) {
                                    KLog.e(this, TAG,"Error occurred on app when handling error of boku start subscription flow! message={0}", e.getMessage(), e);
                                }
                            }
                        });
                                return true;
                            }
                        }
                );

                // The network-unavailable signal is sent only when postRequest reports false. A
                // request that was sent but failed reaches the listener through handleError
                // instead.
                if (!result) {
                    try {
                        listener.onNetworkUnavailable();
                    } catch (Exception e) {
                        KLog.e(this, TAG, "Error occurred on app when handling 'onNetworkUnavailable' of boku start subscription flow! message={0}", e.getMessage(), e);
                    }
                }
            }
        });
    }

}
