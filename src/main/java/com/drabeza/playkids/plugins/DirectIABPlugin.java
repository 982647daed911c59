/*
 * Bridges a Unity caller to the direct billing SDK for Vindi and Stripe subscription purchases,
 * and sends the outcome back as Unity messages. initialize must run first: it sets up the SDK and
 * registers result callbacks for two request codes on one CallbackManager. A start flow call
 * stores the SKU and the Unity object and method names in static fields, then launches the SDK
 * flow. The registered callbacks later read those same fields through onSuccess, onCancel and
 * onFallback. Because this state is static and holds one flow, starting a second flow before the
 * first reports back overwrites the SKU and the callback targets.
 */
package com.drabeza.playkids.plugins;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.drabeza.directbilling.DirectBillingSDK;
import com.drabeza.directbilling.business.callback.DirectBillingResultCallback;
import com.drabeza.directbilling.business.manager.CallbackManager;
import com.drabeza.directbilling.business.manager.FlowManager;
import com.drabeza.directbilling.model.DirectBillingProduct;
import com.drabeza.directbilling.model.Platform;
import com.drabeza.directbilling.model.RequestCodeOffset;
import com.drabeza.kiwi.sdk.android.provider.purchase.giftcard.api.model.KiwiSubscription;
import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.playkids.AccountPlugin;
import com.drabeza.playkids.UnityPlayerActivity;
import com.drabeza.playkids.analytics.AnalyticsManager;
import com.drabeza.playkids.analytics.DirectBillingEventLogger;

import java.util.HashMap;
import java.util.Map;

public class DirectIABPlugin {

    /**
     * Payload sent to the cancel method when the Google Play purchase result succeeds, so the
     * Unity side can tell it apart from a plain cancel, which sends an empty string.
     */
    static final String FALBACK_PARAMETER = "UseFallback";
    static DirectIABPlugin _instance;
    static Context _context;
    /**
     * SKU of the most recent flow, read when a success is logged to analytics and serialized for
     * Unity.
     */
    static String _sku;

    /**
     * Unity GameObject and method names captured per flow; all three result senders route through
     * these, and they stay null until a start flow call sets them.
     */
    static String _callbackObjectName;
    static String _successCallbackMethodName;
    static String _cancelCallbackMethodName;


    /**
     * Lazily creates the shared instance on first call; every other member of the class is static
     * and is reached without it.
     */
    public static DirectIABPlugin instance() {
        if (_instance == null) {
            _instance = new DirectIABPlugin();
        }
        return _instance;
    }

    public static void initialize(Context context, KiwiSDK kiwiSDK) {
        _context = context;
        DirectBillingSDK.sdkInitialize(_context, kiwiSDK);
        DirectBillingSDK.setAnalyticsEventLogger(new DirectBillingEventLogger());
        CallbackManager callbackManager = CallbackManager.Factory.create();

        // Results for the direct billing request code: success logs an analytics event tagged with
        // the stored SKU and then notifies Unity, cancel notifies the cancel method, and
        // completion refreshes the account only when a user is logged in.
        FlowManager.getInstance().registerCallback(RequestCodeOffset.DirectBilling.toRequestCode(), callbackManager, new DirectBillingResultCallback<Intent, Void>() {
            @Override
            public void onSuccess(Intent result) {
                super.onSuccess(result);
                Map<String, String> parameters = new HashMap<>();
                parameters.put("SKU", _sku);
                AnalyticsManager.logEvent("DIRECT BILLING SUBSCRIBED", parameters, 24);
                DirectIABPlugin.onSuccess();
            }

            @Override
            public void onCancel(@Nullable Void result) {
                super.onCancel(result);
                DirectIABPlugin.onCancel();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (AccountPlugin.instance().isUserLogged())
                    AccountPlugin.instance().fetchUserAccount();
            }


        });

        // Only success is overridden for the Google Play purchase request code, and it reports to
        // Unity through the cancel method with the fallback payload rather than through the
        // success method.
        FlowManager.getInstance().registerCallback(RequestCodeOffset.GooglePlayPurchase.toRequestCode(), callbackManager, new DirectBillingResultCallback<Intent, Void>() {
            @Override
            public void onSuccess(Intent result) {
                super.onSuccess(result);
                DirectIABPlugin.onFallback();
            }

        });

    }

    public static void startVindiIABFlow(String callbackObjectName, String successCallbackObjectName, String cancelCallbackObjectName, String sku, String skuValue, String skuTitle, String period, String email) {
        // The fields are set before the flow starts so that the callbacks registered in initialize
        // find them when the result comes back.
        _sku = sku;
        _callbackObjectName = callbackObjectName;
        _successCallbackMethodName = successCallbackObjectName;
        _cancelCallbackMethodName = cancelCallbackObjectName;
        DirectBillingProduct product = configureDirectBillingProduct(skuTitle, skuValue, period, sku, Platform.VINDI);
        DirectBillingSDK.startDirectBillingFlow(email, product);
    }

    /**
     * Same as the Vindi flow except that the product is tagged with the Stripe platform.
     */
    public static void startStripeIABFlow(String callbackObjectName, String successCallbackObjectName, String cancelCallbackObjectName, String sku, String skuValue, String skuTitle, String period, String email) {
        _sku = sku;
        _callbackObjectName = callbackObjectName;
        _successCallbackMethodName = successCallbackObjectName;
        _cancelCallbackMethodName = cancelCallbackObjectName;
        DirectBillingProduct product = configureDirectBillingProduct(skuTitle, skuValue, period, sku, Platform.STRIPE);
        DirectBillingSDK.startDirectBillingFlow(email, product);
    }

    /**
     * Copies the Unity-supplied strings unchanged onto a new product; the value and period are not
     * parsed or checked here.
     */
    private static DirectBillingProduct configureDirectBillingProduct(String skuTitle, String skuValue, String period, String sku, Platform platform) {
        DirectBillingProduct product = new DirectBillingProduct();
        product.setName(skuTitle);
        product.setValue(skuValue);
        product.setPeriodicity(period);
        product.setSku(sku);
        product.setPlatform(platform);
        return product;
    }

    static void onSuccess() {
        // Builds a KiwiSubscription with only the SKU set and marked as not created as a trial,
        // and sends its Gson JSON to the success method.
        KiwiSubscription subscription = new KiwiSubscription();
        subscription.setCreatedAsTrial(false);
        subscription.setSku(_sku);
        UnityPlayerActivity.SendMessageToUnity(_callbackObjectName, _successCallbackMethodName, new Gson().toJson(subscription));
    }

    static void onCancel() {
        UnityPlayerActivity.SendMessageToUnity(_callbackObjectName, _cancelCallbackMethodName, "");
    }

    static void onFallback() {
        UnityPlayerActivity.SendMessageToUnity(_callbackObjectName, _cancelCallbackMethodName, FALBACK_PARAMETER);
    }


}
