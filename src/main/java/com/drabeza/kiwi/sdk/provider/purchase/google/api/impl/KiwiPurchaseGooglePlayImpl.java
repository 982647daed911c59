/*
 * Keeps one process-wide instance that owns an IabHelper and turns store purchases into Kiwi
 * subscription registrations. initializeSDK creates the helper and starts binding. The setup
 * callback sets setupOk and counts down the latch that waitSetupFinish awaits, and the purchase
 * and query flows check isServiceConnected first. A purchase flow starts from the calling thread,
 * finishes through handleActivityResult, and hands the verified Purchase to register, which
 * forwards Kiwi's answer to the caller's callback. Store queries run on new background threads, so
 * their listeners are called off the main thread unless the helper posts them back.
 */
package com.drabeza.kiwi.sdk.provider.purchase.google.api.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.model.RegisterSubscriptionCommand;
import com.drabeza.kiwi.sdk.api.model.RegisterSubscriptionListener;
import com.drabeza.kiwi.sdk.api.model.RestoreSubscriptionCommand;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.SubscriptionCommand;
import com.drabeza.kiwi.sdk.api.model.SubscriptionPlatform;
import com.drabeza.kiwi.sdk.api.model.SubscriptionType;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.KiwiPurchaseGooglePlay;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.model.FetchGooglePlayPurchasesListener;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.model.GooglePlayOnDemandSubscriptionFlowFinishedCallback;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.model.GooglePlayRestoreSubscriptionCallback;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.model.GooglePlaySubscriptionFlowFinishedListener;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.model.SubscriptionResult;
import com.drabeza.kiwi.sdk.provider.purchase.google.billing.external.model.IabHelper;
import com.drabeza.kiwi.sdk.provider.purchase.google.billing.external.model.IabResult;
import com.drabeza.kiwi.sdk.provider.purchase.google.billing.external.model.Purchase;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Buys on the Play Store through IabHelper and registers each purchase with Kiwi (platform
 * GOOGLE; the order id is the transaction, the store's signed JSON the receipt).
 */
public class KiwiPurchaseGooglePlayImpl implements KiwiPurchaseGooglePlay {

    private static final String TAG = "KIWI_SDK_PP_GOOGLE";
    /**
     * Shared by every caller of getInstance and set once, under the class lock.
     */
    private static KiwiPurchaseGooglePlay instance;

    private final KiwiSDK kiwiSDK;
    /**
     * Replaced by each initializeSDK and nulled by disposePurchaseFlow; the query and purchase
     * methods check isServiceConnected before using it.
     */
    private IabHelper mHelper;
    /**
     * A fresh latch for each initializeSDK call; waitSetupFinish awaits whichever latch is current
     * when it is called.
     */
    private CountDownLatch setupFinished = new CountDownLatch(1);
    /**
     * Written by the setup listener, which IabHelper calls on a worker thread, and read from other
     * threads, hence volatile.
     */
    private volatile boolean setupOk;

    private KiwiPurchaseGooglePlayImpl(KiwiSDK kiwiSDK) {
        this.kiwiSDK = kiwiSDK;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; later calls get that
     * first instance, bound to the first kiwiSDK passed.
     */
    public static synchronized KiwiPurchaseGooglePlay getInstance(Context context, KiwiSDK kiwiSDK) {
        if (instance == null) {
            instance = new KiwiPurchaseGooglePlayImpl(kiwiSDK);
        }
        return instance;
    }

    @Override
    public void initializeSDK(String base64LicenseKey, Activity activity) {
        // The old helper is disposed, which unbinds its service connection before a new helper
        // binds again.
        if (mHelper != null) {
            mHelper.dispose();
        }
        setupOk = false;
        setupFinished = new CountDownLatch(1);
        // The listener counts down this captured latch rather than the field, so a setup that
        // finishes after a later initializeSDK releases only its own latch and not the newer one.
        final CountDownLatch finished = setupFinished;
        mHelper = new IabHelper(activity, base64LicenseKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // Success means in-app billing is supported; subscription support is checked
                // separately through isSubscriptionSupported.
                setupOk = result.isSuccess();
                KLog.i(KiwiPurchaseGooglePlayImpl.this, TAG, "Play Store setup: {0}", result.getMessage());
                finished.countDown();
            }
        });
    }

    @Override
    public boolean waitSetupFinish(int timeout, TimeUnit unit) {
        try {
            // Returns true at once if setup has already finished, even when it failed; callers
            // check isServiceConnected for the outcome.
            return setupFinished.await(timeout, unit);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that await cleared, so code further up can still see the
            // interruption.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    @Override
    public boolean isServiceConnected() {
        // setupOk stays true if the store disconnects later; the helper's own service checks then
        // fail the calls instead.
        return mHelper != null && setupOk;
    }

    @Override
    public boolean isSubscriptionSupported() {
        return isServiceConnected() && mHelper.subscriptionsSupported();
    }

    @Override
    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode, String payload,
                                               final GooglePlaySubscriptionFlowFinishedListener listener) {
        // Without a connected store the listener hears onError at once, on the calling thread.
        if (!isServiceConnected()) {
            listener.onError();
            return;
        }
        mHelper.launchPurchaseFlow(activity, sku, IabHelper.ITEM_TYPE_SUBS, requestCode, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                // Failure covers user cancellation (-1005), store errors and a purchase whose
                // signature did not verify (-1003).
                if (result.isFailure()) {
                    KLog.w(KiwiPurchaseGooglePlayImpl.this, TAG, "Subscription not bought: {0}", result.getMessage());
                    listener.onError();
                    return;
                }
                // A new purchase is registered rather than restored. This listener has no
                // processing outcome, so a pending registration and a failed one both reach it as
                // onError.
                register(new RegisterSubscriptionCommand(), purchase, new GooglePlayRestoreSubscriptionCallback() {
                    @Override public void onSuccess(SubscriptionResult subscriptionResult) { listener.onSuccess(subscriptionResult); }
                    @Override public void onInvalid(SubscriptionResult subscriptionResult) { listener.onInvalid(subscriptionResult); }
                    @Override public void onProcessing() { listener.onError(); }
                    @Override public void onErrorProcessing() { listener.onError(); }
                });
            }
        }, payload);
    }

    @Override
    public void launchOnDemandSubscriptionFlow(final Activity activity, final String sku, final int requestCode, final String payload,
                                               final GooglePlayOnDemandSubscriptionFlowFinishedCallback callback) {
        if (!isServiceConnected()) {
            // Reported synchronously, with the helper's not-set-up code (-1001).
            callback.onFailurePurchasing(new IabResult(IabHelper.IABHELPER_NOT_SET_UP, null));
            return;
        }
        // The store query is a blocking service call, so it runs on its own thread rather than on
        // the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Purchase> owned = mHelper.queryPurchases(IabHelper.ITEM_TYPE_INAPP);
                Purchase previous = null;
                // A null query result skips the loop, so the flow goes on to buy; with several
                // owned purchases of the sku, the last one in the list is kept.
                for (int i = 0; owned != null && i < owned.size(); i++) {
                    if (owned.get(i).getSku().equals(sku)) {
                        previous = owned.get(i);
                    }
                }
                // Nothing owned, or the query failed: the purchase screen is launched on the
                // activity's UI thread. If the store is gone by then, launchPurchaseFlow reports
                // -1001 and the callback gets onFailurePurchasing.
                if (previous == null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            buyOnDemand(activity, sku, requestCode, payload, callback);
                        }
                    });
                } else if (findUserSubscriptionForPurchase(previous) == null) {
                    restoreSubscriptionFromPurchase(previous, new GooglePlayRestoreSubscriptionCallback() {
                        @Override public void onSuccess(SubscriptionResult subscriptionResult) { callback.onSuccess(subscriptionResult); }
                        @Override public void onInvalid(SubscriptionResult subscriptionResult) { callback.onInvalid(subscriptionResult); }
                        @Override public void onProcessing() { callback.onProcessing(); }
                        @Override public void onErrorProcessing() { callback.onFailureRestoringExistingSubscription(); }
                    });
                } else {
                    // Kiwi already knows this purchase, so it is consumed first to let the item be
                    // bought again; consumeAsync reports on the main thread, so buyOnDemand then
                    // runs there.
                    mHelper.consumeAsync(previous, new IabHelper.OnConsumeFinishedListener() {
                        @Override
                        public void onConsumeFinished(Purchase purchase, IabResult result) {
                            if (result.isFailure()) {
                                callback.onFailureConsumingPreviousPurchase(result);
                            } else {
                                buyOnDemand(activity, sku, requestCode, payload, callback);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Buys the item as an in-app product. The callback is itself a restore callback, so Kiwi's
     * registration outcomes go to it unchanged.
     */
    private void buyOnDemand(Activity activity, String sku, int requestCode, String payload,
                             final GooglePlayOnDemandSubscriptionFlowFinishedCallback callback) {
        mHelper.launchPurchaseFlow(activity, sku, IabHelper.ITEM_TYPE_INAPP, requestCode, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                if (result.isFailure()) {
                    callback.onFailurePurchasing(result);
                } else {
                    register(new RegisterSubscriptionCommand(), purchase, callback);
                }
            }
        }, payload);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // False when there is no helper, which tells the activity that the result belongs
        // elsewhere.
        return mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void disposePurchaseFlow() {
        // Afterwards isServiceConnected is false until initializeSDK runs again.
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
            setupOk = false;
        }
    }

    @Override
    public void fetchPurchasesDirectly(final FetchGooglePlayPurchasesListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Purchase> subscriptions = isServiceConnected() ? mHelper.queryPurchases(IabHelper.ITEM_TYPE_SUBS) : null;
                List<Purchase> items = isServiceConnected() ? mHelper.queryPurchases(IabHelper.ITEM_TYPE_INAPP) : null;
                // If either query gives null (no connection, or a store answer other than OK), the
                // listener gets onError and no partial list.
                if (subscriptions == null || items == null) {
                    listener.onError();
                    return;
                }
                // Subscriptions come first in the combined list, then in-app items.
                List<Purchase> all = new ArrayList<>(subscriptions);
                all.addAll(items);
                // Called on this worker thread.
                listener.onSuccess(all);
            }
        }).start();
    }

    @Override
    public Subscription findUserSubscriptionForPurchase(Purchase purchase) {
        // Matches the purchase's order id against the transaction id that Kiwi stored. A null
        // local set counts as empty, and the first match in the set's iteration order is returned.
        Set<Subscription> local = kiwiSDK.subscription().getLocalSubscriptions();
        for (Subscription subscription : local == null ? new ArrayList<Subscription>() : local) {
            if (purchase.getOrderId().equals(subscription.getExternalTransactionId())) {
                return subscription;
            }
        }
        return null;
    }

    @Override
    public void restoreSubscription(final String sku, final GooglePlayRestoreSubscriptionCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only subscription purchases are searched, and the first one with this sku is
                // restored; a disconnected store gives null and falls through to the error.
                List<Purchase> owned = isServiceConnected() ? mHelper.queryPurchases(IabHelper.ITEM_TYPE_SUBS) : null;
                for (int i = 0; owned != null && i < owned.size(); i++) {
                    if (owned.get(i).getSku().equals(sku)) {
                        restoreSubscriptionFromPurchase(owned.get(i), callback);
                        return;
                    }
                }
                KLog.i(KiwiPurchaseGooglePlayImpl.this, TAG, "No Play Store purchase of {0} to restore", sku);
                // With no match, or no store, the callback hears onErrorProcessing on this worker
                // thread.
                callback.onErrorProcessing();
            }
        }).start();
    }

    @Override
    public void restoreSubscriptionFromPurchase(Purchase purchase, GooglePlayRestoreSubscriptionCallback callback) {
        // Takes the same registration path as a new purchase, but with a
        // RestoreSubscriptionCommand.
        register(new RestoreSubscriptionCommand(), purchase, callback);
    }

    /**
     * Fills the command from the purchase and maps Kiwi's five outcomes onto the four callback
     * methods. Registered and restored both become onSuccess, and each subscription is wrapped in
     * a SubscriptionResult.
     */
    private void register(SubscriptionCommand<?> command, Purchase purchase, final GooglePlayRestoreSubscriptionCallback callback) {
        command.withSubscriptionPlatform(SubscriptionPlatform.GOOGLE).withSubscriptionType(SubscriptionType.AUTO_RENEWABLE)
                .withSku(purchase.getSku()).withTransactionId(purchase.getOrderId()).withReceiptData(purchase.getOriginalJson());
        kiwiSDK.subscription().register(command, new RegisterSubscriptionListener() {
            @Override public void onRegisteredSubscription(Subscription subscription) { callback.onSuccess(new SubscriptionResult(subscription)); }
            @Override public void onRestoredSubscription(Subscription subscription) { callback.onSuccess(new SubscriptionResult(subscription)); }
            @Override public void onProcessingSubscription() { callback.onProcessing(); }
            @Override public void onInvalidSubscription(Subscription subscription) { callback.onInvalid(new SubscriptionResult(subscription)); }
            @Override public void onError() { callback.onErrorProcessing(); }
        });
    }
}
