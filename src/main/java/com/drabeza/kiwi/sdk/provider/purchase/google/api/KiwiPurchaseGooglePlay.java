/*
 * Sets up and drives Play Store buying for an app and turns each purchase into a Kiwi
 * subscription. initializeSDK starts the store connection, and waitSetupFinish and
 * isServiceConnected tell whether it is ready. The purchase flows then open the store's screen,
 * and its result must be passed back through handleActivityResult. The restore methods register
 * purchases that the user already owns.
 */
package com.drabeza.kiwi.sdk.provider.purchase.google.api;

import android.app.Activity;
import android.content.Intent;

import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.model.FetchGooglePlayPurchasesListener;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.model.GooglePlayOnDemandSubscriptionFlowFinishedCallback;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.model.GooglePlayRestoreSubscriptionCallback;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.model.GooglePlaySubscriptionFlowFinishedListener;
import com.drabeza.kiwi.sdk.provider.purchase.google.billing.external.model.Purchase;

import java.util.concurrent.TimeUnit;

/**
 * Play Store purchases, registered with Kiwi.
 */
public interface KiwiPurchaseGooglePlay {

    void initializeSDK(String base64LicenseKey, Activity activity);

    /** Waits for the store connection that initializeSDK started; false when it did not come in time. */
    boolean waitSetupFinish(int timeout, TimeUnit unit);

    boolean isServiceConnected();

    boolean isSubscriptionSupported();

    void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode, String payload,
                                        GooglePlaySubscriptionFlowFinishedListener listener);

    void launchOnDemandSubscriptionFlow(Activity activity, String sku, int requestCode, String payload,
                                        GooglePlayOnDemandSubscriptionFlowFinishedCallback callback);

    /**
     * Returns true when the result belonged to a pending purchase flow, which then finishes and
     * calls its listener.
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Ends any pending flow and drops the store connection; initializeSDK must run again before
     * buying.
     */
    void disposePurchaseFlow();

    /**
     * Subscriptions and in-app items arrive together in one listener call.
     */
    void fetchPurchasesDirectly(FetchGooglePlayPurchasesListener listener);

    /** The Kiwi subscription that this purchase gave, or null. */
    Subscription findUserSubscriptionForPurchase(Purchase purchase);

    /**
     * Looks up an owned subscription by sku, then restores it as restoreSubscriptionFromPurchase
     * does.
     */
    void restoreSubscription(String sku, GooglePlayRestoreSubscriptionCallback callback);

    void restoreSubscriptionFromPurchase(Purchase purchase, GooglePlayRestoreSubscriptionCallback callback);
}
