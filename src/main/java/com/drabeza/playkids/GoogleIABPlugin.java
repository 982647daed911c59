/*
 * Bridges Google Play billing, through a KiwiPurchaseGooglePlay object, to the game layer,
 * reporting outcomes as messages to "GoogleIABManager" and "KiwiManager" via
 * UnityPlayerActivity.SendMessageToUnity. The singleton needs activity set and then setKiwiSDK
 * called before anything else, because the billing object is built from the activity and the other
 * methods dereference it. init, purchaseProduct and queryInventory reconnect the billing service
 * when needed. SKUs ending in "nonrenewable" go to a one-off in-app flow and all others to a
 * subscription flow. Inventory queries drop purchases older than about a year and restore in-app
 * purchases that have no matching subscription.
 */
package com.drabeza.playkids;

import android.content.Intent;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.KiwiPurchaseGooglePlay;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.impl.KiwiPurchaseGooglePlayImpl;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.model.FetchGooglePlayPurchasesListener;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.model.GooglePlayOnDemandSubscriptionFlowFinishedCallback;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.model.GooglePlayRestoreSubscriptionCallback;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.model.GooglePlaySubscriptionFlowFinishedListener;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.model.SubscriptionResult;
import com.drabeza.kiwi.sdk.provider.purchase.google.billing.external.model.IabHelper;
import com.drabeza.kiwi.sdk.provider.purchase.google.billing.external.model.IabResult;
import com.drabeza.kiwi.sdk.provider.purchase.google.billing.external.model.Purchase;
import com.drabeza.playkids.subscriptionListeners.GooglePlayRestoreListner;
import com.drabeza.playkids.utils.LightPurchase;
import com.drabeza.playkids.utils.LogUtils;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class GoogleIABPlugin
{
    private static GoogleIABPlugin instance;
    private KiwiPurchaseGooglePlay mKiwiPurchaseGooglePlay;
    public UnityPlayerActivity activity;
    private KiwiSDK mKiwiSdk;
    /**
     * Set true only when an in-app flow launches and reset by the next purchaseProduct, so it
     * reflects the kind of the most recently started purchase.
     */
    private boolean _isInAppPurchaseFlow = false;
    /**
     * 31,556,926,000 ms is 365.2422 days, which isPurchaseExpired uses as the lifetime of an
     * in-app purchase.
     */
    private long _inAppExpires = 31556926000L; // one year

    /**
     * Matched as a suffix, not for equality: "gems_nonrenewable" counts as in-app, "monthly" as a
     * subscription.
     */
    private static String INAPP_PURCHASE_SKU = "nonrenewable";

    /**
     * Passed to both purchase flows; handleActivityResult later hands results carrying it back to
     * the billing object.
     */
    public static final int RC_GOOGLE_PLAY_REQUEST = 1001;

    /**
     * Upper bound on how long checkKiwiPurchaseGooglePlayConnectivity blocks the caller while the
     * billing setup finishes.
     */
    private static final int WAIT_SETUP_TIMEOUT_SECONDS = 5;


    /**
     * Despite the name, restore posts it to the UI thread and does not start it as its own thread;
     * it asks the billing object to restore one SKU, and the outcome goes to
     * GooglePlayRestoreListner.
     */
    private class RestoreThread implements Runnable{
        private String mSku;

        public RestoreThread(String sku){
            mSku = sku;
        }

        @Override
        public void run(){

            mKiwiPurchaseGooglePlay.restoreSubscription(mSku, new GooglePlayRestoreListner());
        }
    }

    private GoogleIABPlugin()
    {

    }

    public static GoogleIABPlugin instance()
    {
        if (instance == null)
        {
            instance = new GoogleIABPlugin();
        }
        return instance;
    }

    /**
     * After connecting, tells the game layer whether subscriptions are supported, with
     * "billingSupported" or "billingNotSupported"; the enableLogging argument is not read.
     */
    public void init(boolean enableLogging)
    {
        checkKiwiPurchaseGooglePlayConnectivity();

        if (mKiwiPurchaseGooglePlay.isSubscriptionSupported())
        {
            LogUtils.DebugLog("GOOGLE PLAY SUPPORTED");
            UnityPlayerActivity.SendMessageToUnity("GoogleIABManager", "billingSupported", "");
        }
        else
        {
            LogUtils.DebugLog("GOOGLE PLAY NOT SUPPORTED");
            UnityPlayerActivity.SendMessageToUnity("GoogleIABManager", "billingNotSupported", "error");
        }
    }

    public boolean areSubscriptionsSupported()
    {
        return mKiwiPurchaseGooglePlay.isSubscriptionSupported();
    }

    /**
     * When disconnected, initializes the billing SDK with the license key string resource and
     * blocks the caller for up to five seconds while setup finishes; callers go on afterwards
     * whether or not the connection came up.
     */
    public void checkKiwiPurchaseGooglePlayConnectivity()
    {
        if (!mKiwiPurchaseGooglePlay.isServiceConnected())
        {
            LogUtils.DebugLog("[GoogleIABPlugin] checkKiwiPurchaseConnectivity: NOT CONNECTED");
            mKiwiPurchaseGooglePlay.initializeSDK(activity.getResources().getString(R.string.GOOGLE_PLAY_LICENSE_KEY), activity);
            mKiwiPurchaseGooglePlay.waitSetupFinish(WAIT_SETUP_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        }
        else
        {
            LogUtils.DebugLog("[GoogleIABPlugin] checkKiwiPurchaseConnectivity: CONNECTED");
        }
    }

    /**
     * Prices arrive in hundredths, so 499 is reported as 4.99 to AdjustPlugin and to the Facebook
     * app events logger.
     */
    private void trackSubscription(Subscription subscription){
        LogUtils.DebugLog("[GoogleIABPlugin] purchaseProduct Success");
        LogUtils.DebugLog("[GoogleIABPlugin] Price: " + (subscription.getPrice().intValue() / 100f));
        LogUtils.DebugLog("[GoogleIABPlugin] Currency: " + subscription.getCurrencyCode());
        AdjustPlugin.instance().logEventRevenue(AdjustPlugin.CustomEvent.PURCHASE, (subscription.getPrice().intValue() / 100f), subscription.getCurrencyCode());
        try {
            // The Facebook app id is looked up by resource name at runtime; if it is absent,
            // getIdentifier returns 0 and getString throws, and an unknown currency code also
            // throws, so the catch below logs either case without failing the purchase.
            int facebookAppIdStringResourceId = activity.getResources().getIdentifier("FACEBOOK_APP_ID", "string", activity.getPackageName());
            String fbaid = activity.getResources().getString(facebookAppIdStringResourceId);
            // A blank id skips Facebook logging.
            if(fbaid != null && fbaid.trim().length() > 0) {
                AppEventsLogger logger = AppEventsLogger.newLogger(activity, fbaid);
                logger.logPurchase(BigDecimal.valueOf((subscription.getPrice().intValue() / 100f)), Currency.getInstance(subscription.getCurrencyCode()));
            }
        } catch(Exception e) {
            LogUtils.e(activity, "[GoogleIABPlugin] Error on Facebook logPurchase. message=" + e.getMessage(), e);
        }
    }

    public void purchaseProduct(String sku, String extraDataWillBeReturned)
    {
        // Cleared first so that a subscription purchase never reports the flag left by an earlier
        // in-app flow.
        _isInAppPurchaseFlow = false;

        LogUtils.DebugLog( "[GoogleIABPlugin] purchaseProduct: " + sku);

        checkKiwiPurchaseGooglePlayConnectivity();

        if(sku.endsWith(INAPP_PURCHASE_SKU)) {
            launchInAppFlow(sku, extraDataWillBeReturned);
        } else {
            launchSubscriptionFlow(sku, extraDataWillBeReturned);
        }

    }

    private void launchInAppFlow(String sku, String payload) {
        _isInAppPurchaseFlow = true;
        Log.d("GoogleIABPlugin", "Starting InApp Purchase flow...");
        // The game layer gets purchaseSucceeded with the subscription as JSON, inAppPurchaseFailed
        // when the result is invalid, purchaseFailed on a billing failure and
        // inAppPurchaseProcessing while it is pending; the other outcomes are only logged.
        mKiwiPurchaseGooglePlay.launchOnDemandSubscriptionFlow(activity, sku, RC_GOOGLE_PLAY_REQUEST, payload, new GooglePlayOnDemandSubscriptionFlowFinishedCallback() {
            @Override
            public void onSuccess(SubscriptionResult subscriptionResult) {
                Log.d("GoogleIABPlugin", "In App purchase completed with success!");
                UnityPlayerActivity.SendMessageToUnity("GoogleIABManager", "purchaseSucceeded", new Gson().toJson(subscriptionResult.getSubscription()));
            }

            @Override
            public void onInvalid(SubscriptionResult subscriptionResult) {
                Log.d("GoogleIABPlugin", "In App purchase invalid");
                UnityPlayerActivity.SendMessageToUnity("GoogleIABManager", "inAppPurchaseFailed", "Kiwi detected an invalid subscription.");
            }

            @Override
            public void onProcessing() {
                Log.d("GoogleIABPlugin", "In App purchase is processing");
                UnityPlayerActivity.SendMessageToUnity("GoogleIABManager", "inAppPurchaseProcessing", "");
            }

            @Override
            public void onErrorProcessing() {
                Log.e("GoogleIABPlugin", "Kiwi failed to process the subscription.");
            }

            @Override
            public void onFailurePurchasing(IabResult iabResult) {
                Log.e("GoogleIABPlugin", iabResult.getMessage());
                UnityPlayerActivity.SendMessageToUnity("GoogleIABManager", "purchaseFailed", iabResult.getMessage());
            }

            @Override
            public void onFailureConsumingPreviousPurchase(IabResult iabResult) {
                Log.e("GoogleIABPlugin", iabResult.getMessage());

            }

            @Override
            public void onFailureRestoringExistingSubscription() {
                Log.e("GoogleIABPlugin", "Kiwi failed to restore an existing subscription.");

            }
        });
    }

    private void launchSubscriptionFlow(String sku, String extraDataWillBeReturned) {
        mKiwiPurchaseGooglePlay.launchSubscriptionPurchaseFlow(activity, sku, RC_GOOGLE_PLAY_REQUEST, extraDataWillBeReturned, new GooglePlaySubscriptionFlowFinishedListener()
        {
            @Override
            public void onSuccess(SubscriptionResult subscriptionResult)
            {
                // On success the purchase is tracked, linked to the user's account through
                // AccountPlugin, and sent to the game layer as JSON; invalid and error results
                // both send purchaseFailed with an empty message.
                Subscription subscriptionResponse = subscriptionResult.getSubscription();

                trackSubscription(subscriptionResponse);

                AccountPlugin.instance().linkUserSubscriptionToAccount();
                AdjustPlugin.instance().logEventRevenue(AdjustPlugin.CustomEvent.PURCHASE, (subscriptionResponse.getPrice().intValue() / 100f), subscriptionResponse.getCurrencyCode());

                UnityPlayerActivity.SendMessageToUnity("GoogleIABManager", "purchaseSucceeded", new Gson().toJson(subscriptionResponse));
            }

            @Override
            public void onInvalid(SubscriptionResult subscriptionResult)
            {

                LogUtils.DebugLog( "[GoogleIABPlugin] purchaseProduct onInvalid");
                UnityPlayerActivity.SendMessageToUnity("GoogleIABManager", "purchaseFailed", "");
            }

            @Override
            public void onError()
            {
                LogUtils.DebugLog( "[GoogleIABPlugin] purchaseProduct onError");
                UnityPlayerActivity.SendMessageToUnity("GoogleIABManager", "purchaseFailed", "");
            }
        });
    }

    public boolean isInAppPurchaseFlow() {
        return _isInAppPurchaseFlow;
    }

    /**
     * Unlike the overload without arguments, this one classifies the given SKU by its suffix,
     * whatever flow last ran.
     */
    public boolean isInAppPurchaseFlow(String sku) {
        return sku.endsWith(INAPP_PURCHASE_SKU);
    }

    public void queryInventory()
    {
        LogUtils.DebugLog( "[GoogleIABPlugin] QUERY INVENTORY");

        checkKiwiPurchaseGooglePlayConnectivity();

        // The fetch is posted to the UI thread, so this method returns before any inventory reply
        // is sent.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mKiwiPurchaseGooglePlay.fetchPurchasesDirectly(new FetchGooglePlayPurchasesListener() {
                    @Override
                    public void onSuccess(List<Purchase> purchases) {
                        LogUtils.DebugLog("[GoogleIABPlugin] QUERY INVENTORY SUCCESS");

                        List<LightPurchase> lightPurchases = new ArrayList<LightPurchase>();

                        for (Purchase purchase : purchases)
                        {
                            LogUtils.DebugLog("[GoogleIABPlugin] checking purchase with SKU: " + purchase.getSku() + " and purchase state: " + purchase.getPurchaseState());

                            // Keeps only purchases made within the last year; each kept in-app
                            // purchase also triggers a restore when the billing object knows no
                            // subscription for it.
                            if (purchase != null && !isPurchaseExpired(purchase))
                            {
                                LightPurchase lightPurchase = new LightPurchase(purchase);
                                lightPurchases.add(lightPurchase);
                                restoreIfPurchaseIsInAppWithoutKiwiSubscription(purchase);
                            }
                        }

                        // The reply goes out before the account link below, as an object whose
                        // "purchases" key holds the kept LightPurchase items.
                        notifyUnityQueryInventorySuccess(lightPurchases);

                        LogUtils.DebugLog("[GoogleIABPlugin] number of purchases: " + purchases.size());
                        for (Purchase purchase : purchases)
                        {
                            LogUtils.DebugLog(String.format("[GoogleIABPlugin] sku: %s (%d)", purchase.getSku(), purchase.getPurchaseState()));
                        }

                        AccountPlugin.instance().linkUserSubscriptionToAccount();
                    }

                    // Failures are only logged, so the game layer gets no queryInventory reply.
                    @Override
                    public void onError() {
                        LogUtils.DebugLog("[GoogleIABPlugin] QUERY INVENTORY ERROR");
                    }
                });
            }
        });
    }

    /**
     * Restores only SKUs with the in-app suffix for which findUserSubscriptionForPurchase returns
     * null.
     */
    private void restoreIfPurchaseIsInAppWithoutKiwiSubscription(Purchase purchase) {
        if(purchase.getSku().endsWith(INAPP_PURCHASE_SKU) && mKiwiPurchaseGooglePlay.findUserSubscriptionForPurchase(purchase) == null) {
            LogUtils.DebugLog( "[GoogleIABPlugin] can't find a subscription for this purchase... trying to restore.");
            restoreSubscriptionFromPurchase(purchase);
        }
    }

    private void notifyUnityQueryInventorySuccess(List<LightPurchase> purchases) {
        // Serialized by Gson as a single JSON object keyed "purchases".
        Map<String, List> dic = new HashMap();
        Gson gson = new Gson();
        dic.put("purchases", purchases);
        UnityPlayerActivity.SendMessageToUnity("GoogleIABManager", "queryInventorySucceeded", gson.toJson(dic));
    }

    /**
     * A purchase made at time T expires at T plus 365.24 days; this returns true only once the
     * current time is strictly past that point.
     */
    public boolean isPurchaseExpired(Purchase purchase) {
        long now = System.currentTimeMillis();

        long purchaseExpireAt = purchase.getPurchaseTime() + _inAppExpires;

        return purchaseExpireAt < now;
    }

    public void enableLogging(boolean value)
    {
    }

    /**
     * Passes activity results, such as those tagged RC_GOOGLE_PLAY_REQUEST, to the billing object
     * and returns its answer.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        return mKiwiPurchaseGooglePlay.handleActivityResult(requestCode, resultCode, data);
    }

    public void handleDestroy()
    {
        // Ends the billing object's purchase flow when the host activity is destroyed.
        mKiwiPurchaseGooglePlay.disposePurchaseFlow();
    }

    // Required to init Google IAB
    public void setKiwiSDK(KiwiSDK kiwiSdk)
    {
        mKiwiSdk = kiwiSdk;
        // activity must already be set, because the billing object is obtained with it; init and
        // the purchase, inventory and restore calls all use the object built here.
        this.mKiwiPurchaseGooglePlay = KiwiPurchaseGooglePlayImpl.getInstance(activity, this.mKiwiSdk);
    }

    /**
     * Returns at once; the restore runs later on the UI thread.
     */
    public void restore(String purchaseCode) {
        Runnable task = new RestoreThread(purchaseCode);
        activity.runOnUiThread(task);
    }

    public void restoreSubscriptionFromPurchase(Purchase purchase) {
        Log.d("GoogleIABPlugin", "Restoring in app subscription");

        // Success and invalid outcomes send "sku_externalTransactionId" to KiwiManager, processing
        // sends inAppPurchaseProcessing to GoogleIABManager, and a processing error is only
        // logged.
        mKiwiPurchaseGooglePlay.restoreSubscriptionFromPurchase(purchase, new GooglePlayRestoreSubscriptionCallback() {
            @Override
            public void onSuccess(SubscriptionResult subscriptionResult) {
                Log.d("GoogleIABPlugin", "Restoring in app subscription succeeded!");
                Subscription subscription = subscriptionResult.getSubscription();
                UnityPlayerActivity.SendMessageToUnity("KiwiManager", "RestoreOnRestoredSubscription", subscription.getSku() + "_" + subscription.getExternalTransactionId());
            }

            @Override
            public void onInvalid(SubscriptionResult subscriptionResult) {
                Log.e("GoogleIABPlugin", "Restoring in app subscription is invalid!");
                Subscription subscription = subscriptionResult.getSubscription();
            UnityPlayerActivity.SendMessageToUnity("KiwiManager", "RestoreOnInvalidSubscription", subscription.getSku()+"_"+subscription.getExternalTransactionId());
            }

            @Override
            public void onProcessing() {
                Log.w("GoogleIABPlugin", "Restoring in app subscription is processing... waiting for kiwi...");
                UnityPlayerActivity.SendMessageToUnity("GoogleIABManager", "inAppPurchaseProcessing", "");
            }

            @Override
            public void onErrorProcessing() {
                Log.e("GoogleIABManager", "Restoring in app subscription failed to process..");
            }
        });
    }

    /**
     * Consumes asynchronously with the helper read by reflection; if that helper can't be read,
     * nothing is consumed and no callback fires, and the finish callback only logs whatever the
     * result.
     */
    public void consumeInAppSubscription(final Purchase purchase) {

        IabHelper iabHelper = retrieveIabHelper();
        if(iabHelper!=null) {
            iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    Log.d("GoogleIABPlugin", "ConsumeInAppSubscription finished");
                }
            });
        }
    }

    /**
     * Reads the private mHelper field of KiwiPurchaseGooglePlayImpl by reflection and returns null
     * if the field is missing or inaccessible.
     */
    private IabHelper retrieveIabHelper() {
        IabHelper iabHelper = null;
        try {
            Field mhelperField = KiwiPurchaseGooglePlayImpl.class.getDeclaredField("mHelper");
            mhelperField.setAccessible(true);
            iabHelper = (IabHelper)mhelperField.get(mKiwiPurchaseGooglePlay);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
        }
        return iabHelper;
    }
}
