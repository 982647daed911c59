/*
 * Connects the Kiwi subscription SDK to the Unity game and reports results with
 * UnityPlayerActivity.SendMessageToUnity. A single shared instance is used, and init must run
 * before anything else, because it fills the activity, SDK, context and gift-card fields that the
 * other methods use. checkSubscriptions runs on a background thread. For the PLAY_KIDS product
 * with a stored expiry date still in the future, it trusts the local subscriptions. Otherwise it
 * reports a pending unregistered purchase or fetches from the server. Server results go through an
 * ignore list and a SKU-prefix filter, getCorrectSubscription picks the best one, its expiry day
 * is saved to shared preferences, and the result is either synced or reported directly. Register,
 * restore, gift-card and promo-code calls pass their listener outcomes to Unity as messages.
 */
package com.drabeza.playkids.subscription;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.drabeza.kiwi.sdk.android.provider.purchase.giftcard.api.KiwiPurchaseGiftCard;
import com.drabeza.kiwi.sdk.android.provider.purchase.giftcard.api.impl.KiwiPurchaseGiftCardImpl;
import com.drabeza.kiwi.sdk.android.provider.purchase.giftcard.api.model.GiftCardCallback;
import com.drabeza.kiwi.sdk.android.provider.purchase.giftcard.api.model.GiftCardCreateSubscriptionResponse;
import com.drabeza.kiwi.sdk.android.provider.purchase.giftcard.api.model.KiwiSubscription;
import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.model.FetchSubscriptionsListener;
import com.drabeza.kiwi.sdk.api.model.PromocodeValidateListener;
import com.drabeza.kiwi.sdk.api.model.RegisterSubscriptionCommand;
import com.drabeza.kiwi.sdk.api.model.RegisterSubscriptionListener;
import com.drabeza.kiwi.sdk.api.model.RestoreSubscriptionCommand;
import com.drabeza.kiwi.sdk.api.model.RestoreSubscriptionListener;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.SubscriptionPlatform;
import com.drabeza.kiwi.sdk.api.model.SubscriptionStatus;
import com.drabeza.kiwi.sdk.api.model.SubscriptionType;
import com.drabeza.kiwi.sdk.api.model.SyncSubscriptionListener;
import com.drabeza.kiwi.sdk.api.model.UnregisteredSubscription;
import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.util.JsonUtils;
import com.drabeza.playkids.AccountPlugin;
import com.drabeza.playkids.GoogleIABPlugin;
import com.drabeza.playkids.KiwiPlugin;
import com.drabeza.playkids.PlayKidsPartner;
import com.drabeza.playkids.R;
import com.drabeza.playkids.UnityPlayerActivity;
import com.drabeza.playkids.enums.Product;
import com.drabeza.playkids.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Set;

public class SubscriptionPlugin {

    /**
     * Shared-preferences key for the last known expiry day. persistExpirationDate writes it as a
     * yyyy-MM-dd string and getSubscriptionExpirationString reads it back.
     */
    private static final String PREFS_SUBSCRIPTION_CARRIER_EXPIRATION_DATE = "PREFS_SUBSCRIPTION_CARRIER_EXPIRATION_DATE";
    /**
     * Created lazily by instance(). Its other fields stay null until init is called on it.
     */
    private static SubscriptionPlugin instance;
    private UnityPlayerActivity activity;
    private KiwiPurchaseGiftCard kiwiPurchaseGiftCard;
    private KiwiSDK kiwiSDK;
    private Context context;

    /**
     * Copies the activity and SDK from KiwiPlugin. The gift-card client is built only when both
     * the SDK and the context are non-null. If it is not built, validateGiftcard throws inside its
     * try block and reports a null validation result.
     */
    public void init(Context context) {
        this.activity = KiwiPlugin.instance().activity;
        this.kiwiSDK = KiwiPlugin.instance().getKiwiSDK();
        this.context = context;

        if (kiwiSDK != null && context != null) {
            kiwiPurchaseGiftCard = KiwiPurchaseGiftCardImpl.getInstance(context, kiwiSDK);
        }
    }

    /**
     * Returns the shared instance, creating it on first use. A new instance has no state until
     * init runs.
     */
    public static SubscriptionPlugin instance() {
        if (instance == null) {
            instance = new SubscriptionPlugin();
        }
        return instance;
    }

    /**
     * Starts a new thread on each call, so several overlapping checks can run at once. Nothing is
     * sent to Unity when the user is not installed, when the local user info is null, when an
     * exception is caught, or when checkLocalSubscription finds no matching SKU.
     */
    public void checkSubscriptions() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                LogUtils.DebugLog("[SubscriptionPlugin] checkSubscriptions");

                if (!KiwiPlugin.instance().isKiwiUserInstalled()) {
                    LogUtils.DebugLog("[SubscriptionPlugin] user is not installed");
                } else {
                    LogUtils.DebugLog("[SubscriptionPlugin] user is installed");

                    try {
                        UserInfo userInfo = kiwiSDK.user().retrieveLocalInformation().get();
                        if (userInfo != null) {
                            // Get current Data
                            final Calendar now = getCurrentData();

                            // Get Expiration Date
                            final  Calendar expirationDate = getSubscriptionExpirationDate();

                            // SKUs are matched by contains, so the prefix may appear anywhere in a
                            // SKU, not only at its start.
                            String skuPrefix = activity.getResources().getString(R.string.SKU_PREFIX);

                            // Android Specific - Verify for App not expired but Server Expired
                            if (Product.PLAY_KIDS.name().equals(activity.getString(R.string.PRODUCT)) && expirationDate != null && expirationDate.compareTo(now) > 0) {
                                checkLocalSubscription(skuPrefix, expirationDate, now);
                            } else {
                                // Prefers a purchase the SDK holds as unregistered; only when none
                                // matches the prefix does fetchUnregisteredSubscription go to the
                                // server.
                                UnregisteredSubscription unregisteredSubscription = getUnregisteredSubscriptionFromSkuPrefix(skuPrefix);
                                fetchUnregisteredSubscription(unregisteredSubscription);
                            }

                        } else {
                            LogUtils.DebugLog("[SubscriptionPlugin] checkSubscriptions - userInfo == null");
                        }
                    } catch (Exception e) {
                        LogUtils.e(activity, "[SubscriptionPlugin] checkSubscriptions - Error on checkSubscriptions", e);
                    }
                }

            }
        }).start();
    }

    /**
     * Reports the first local SKU that contains the prefix and is not on the ignore list, then
     * returns. When several SKUs qualify, the Set's iteration order decides which one is sent. The
     * expiry check repeats the caller's stricter test, so it always passes here.
     */
    private void checkLocalSubscription(String skuPrefix, Calendar expirationDate, Calendar now) {
        LogUtils.DebugLog("[SubscriptionPlugin] checkSubscriptions - local");

        Set<Subscription> localSubscriptions = kiwiSDK.subscription().getLocalSubscriptions();
        if (localSubscriptions != null && localSubscriptions.size() > 0) {
            boolean useIgnoreSkusList = activity.getResources().getBoolean(R.bool.use_ignore_skus_list);

            // The ignore list is compared with exact string equality, unlike the prefix match,
            // which uses contains.
            String[] ignoreSkus = activity.getResources().getStringArray(R.array.ignore_skus);
            for (Subscription localSubscription : localSubscriptions) {

                if (useIgnoreSkusList) {
                    boolean ignore = false;
                    // The loop keeps scanning after a hit. A SKU listed twice is still ignored
                    // only once, because the flag is just set to true again.
                    for (int i = 0; i < ignoreSkus.length; i++) {
                        if (ignoreSkus[i].equals(localSubscription.getSku())) {
                            ignore = true;
                        }
                    }
                    if (ignore) {
                        LogUtils.DebugLog("[SubscriptionPlugin] checkSubscriptions - ignoring local: " + localSubscription.getSku());
                        continue;
                    }
                }

                if (localSubscription.getSku().contains(skuPrefix) && expirationDate.compareTo(now) >= 0) {
                    UnityPlayerActivity.SendMessageToUnity("KiwiManager", "OnCheckSubscriptionsSucceeded", localSubscription.getSku());
                    return;
                }
            }
        } else {
            LogUtils.DebugLog("[SubscriptionPlugin] checkSubscriptions - not expired date");
        }
    }

    /**
     * Returns today at local midnight, so every comparison with an expiry is by calendar day. For
     * example, at 15:30 this becomes 00:00 of the same day, and an expiry later that same day,
     * truncated the same way, compares equal (0).
     */
    private Calendar getCurrentData() {
        final Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY,0);
        now.set(Calendar.MINUTE,0);
        now.set(Calendar.SECOND,0);
        now.set(Calendar.MILLISECOND,0);

        return now;
    }

    /**
     * Returns the stored expiry day at local midnight, or null when
     * kiwi_always_fetch_subscriptions is true, when nothing is stored, or when parsing throws. A
     * missing stored value cannot be parsed, so it also ends in the catch block and gives null.
     */
    public Calendar getSubscriptionExpirationDate() {

        final String expirationDateString = getSubscriptionExpirationString();
        Calendar expirationDate;

        boolean alwaysFetchSubscriptions = activity.getResources().getBoolean(R.bool.kiwi_always_fetch_subscriptions);
        if (alwaysFetchSubscriptions) {
            LogUtils.DebugLog("[SubscriptionPlugin] checkSubscriptions - alwaysFetchSubscriptions (ENABLED)");
        }

        if (alwaysFetchSubscriptions) {
            expirationDate = null;
        } else {
            if (expirationDateString != null) {
                try {
                    expirationDate = Calendar.getInstance();
                    // This pattern must stay the same as the one in persistExpirationDate, or
                    // saved values will no longer parse. Both use the default time zone.
                    expirationDate.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(expirationDateString));
                    expirationDate.set(Calendar.HOUR_OF_DAY,0);
                    expirationDate.set(Calendar.MINUTE,0);
                    expirationDate.set(Calendar.SECOND,0);
                    expirationDate.set(Calendar.MILLISECOND,0);
                } catch (Exception e) {
                    LogUtils.DebugLog("[SubscriptionPlugin] getSubscriptionExpirationDate error: " + e.getMessage());
                    expirationDate = null;
                }
            } else {
                expirationDate = null;
            }
        }

        return expirationDate;
    }

    /**
     * Returns the first unregistered subscription whose SKU contains the prefix, or null when none
     * matches or the set is null. The ignore list is not applied on this path.
     */
    public UnregisteredSubscription getUnregisteredSubscriptionFromSkuPrefix(String skuPrefix) {
        Set<UnregisteredSubscription> unregisteredSubscriptions = kiwiSDK.subscription().getUnregisteredSubscriptions();
        if (unregisteredSubscriptions != null) {
            LogUtils.DebugLog("[SubscriptionPlugin] checkSubscriptions - unregisteredSubscriptions: " + unregisteredSubscriptions);
        }

        UnregisteredSubscription unregisteredSubscription = null;
        if (unregisteredSubscriptions != null) {
            for (UnregisteredSubscription subscription : unregisteredSubscriptions) {
                LogUtils.DebugLog("[SubscriptionPlugin] checkSubscriptions - Unregistered: " + subscription.getSku());
                if (subscription.getSku().contains(skuPrefix)) {
                    unregisteredSubscription = subscription;
                    break;
                }
            }
        }
        return unregisteredSubscription;
    }

    /**
     * Returns the stored string, or an empty string when the key is absent or reading the
     * preferences throws. The exception is only logged.
     */
    public String getSubscriptionExpirationString() {
        String expirationDateString = "";
        try {
            expirationDateString = activity.getPlaykidsSharedPreferences().getString(PREFS_SUBSCRIPTION_CARRIER_EXPIRATION_DATE, "");
        } catch (Exception e) {
            LogUtils.DebugLog("[SubscriptionPlugin]: expiration date error: " + e.getMessage());
        }
        return expirationDateString;
    }

    /**
     * Used after a fetch when force-sync is enabled. It reports the synced copy's SKU unless its
     * status is EXPIRED or CANCELLED, in which case it reports an empty SKU. On network loss or
     * error it only logs, so Unity gets no check result from that call.
     */
    private void syncSubscription(Subscription subscription) {
        kiwiSDK.subscription().syncSubscription(subscription, new SyncSubscriptionListener() {
            @Override
            public void onSuccess(Subscription subscription) {
                LogUtils.DebugLog("[SubscriptionPlugin] checkSubscriptions(Sync): " + subscription.toString());
                if (subscription.getSubscriptionStatus() != SubscriptionStatus.EXPIRED && subscription.getSubscriptionStatus() != SubscriptionStatus.CANCELLED) {
                    UnityPlayerActivity.SendMessageToUnity("KiwiManager", "OnCheckSubscriptionsSucceeded", subscription.getSku());
                } else {
                    UnityPlayerActivity.SendMessageToUnity("KiwiManager", "OnCheckSubscriptionsSucceeded", "");
                }
            }

            @Override
            public void onNetworkUnavailable() {
                LogUtils.DebugLog("[SubscriptionPlugin] checkSubscriptions forceSyncSubscriptions: onNetworkUnavailable");
            }

            @Override
            public void onError() {
                LogUtils.DebugLog("[SubscriptionPlugin] checkSubscriptions forceSyncSubscriptions: onError");
            }
        });
    }

    /**
     * A pending unregistered purchase is reported at once without contacting the server. A null
     * argument triggers a full server fetch.
     */
    private void fetchUnregisteredSubscription(UnregisteredSubscription unregisteredSubscription) {
        if (unregisteredSubscription != null) {
            UnityPlayerActivity.SendMessageToUnity("KiwiManager", "OnCheckSubscriptionsSucceeded", unregisteredSubscription.getSku());
        } else {
            fetchSubscriptions();
        }
    }

    /**
     * getExpiresAt is in seconds. Multiplying by 1000L gives milliseconds in long arithmetic, for
     * example 1,000,000 s becomes 1,000,000,000 ms. The time is then cut to local midnight to
     * match getCurrentData.
     */
    private Calendar getExpirationTimeFromSubscription(Subscription subscription) {
        Calendar expirationDate;
        expirationDate = Calendar.getInstance();
        expirationDate.setTimeInMillis(subscription.getExpiresAt() * 1000L);
        expirationDate.set(Calendar.HOUR_OF_DAY,0);
        expirationDate.set(Calendar.MINUTE,0);
        expirationDate.set(Calendar.SECOND,0);
        expirationDate.set(Calendar.MILLISECOND,0);

        LogUtils.DebugLog("[SubscriptionPlugin] checkSubscriptions Expiration Date: " + expirationDate.toString());
        return expirationDate;
    }

    /**
     * ACTIVE and TRIAL return the SKU whatever the date. Any other status returns the SKU only
     * when the expiry day is today or later and ignoreCancelledSubscriptions is false. The product
     * check changes only which log line is written, because both later branches apply the same
     * rule. For example, a CANCELLED subscription expiring today gives compareTo 0, so its SKU is
     * returned when the flag is false and an empty string when it is true.
     */
    private String getValidSkuFromSubscription(Subscription subscription, Calendar now, Calendar expirationDate, boolean ignoreCancelledSubscriptions) {
        String subscriptionSku = "";
        if (subscription.getSubscriptionStatus() == SubscriptionStatus.ACTIVE || subscription.getSubscriptionStatus() == SubscriptionStatus.TRIAL) {
            LogUtils.DebugLog("[SubscriptionPlugin] checkSubscriptions - User subscribed - SubscriptionStatus: " + subscription.getSubscriptionStatus());
            subscriptionSku = subscription.getSku();
        }
        else if ((subscription.getSubscriptionStatus() == SubscriptionStatus.EXPIRED || subscription.getSubscriptionStatus() == SubscriptionStatus.CANCELLED) && Product.PLAY_KIDS.name().equals(activity.getString(R.string.PRODUCT))) {
            LogUtils.DebugLog("[SubscriptionPlugin] checkSubscriptions - User subscribed - SubscriptionStatus: " + subscription.getSubscriptionStatus());
            if (expirationDate.compareTo(now) >= 0 && !ignoreCancelledSubscriptions) {
                subscriptionSku = subscription.getSku();
            }
        }
        else {
            LogUtils.DebugLog("[SubscriptionPlugin] checkSubscriptions(UNKNOWN) - User subscribed - SubscriptionStatus: " + subscription.getSubscriptionStatus());
            if( expirationDate.compareTo(now) >= 0  && !ignoreCancelledSubscriptions) {
                subscriptionSku = subscription.getSku();
            }
        }
        return subscriptionSku;
    }

    /**
     * Registers a purchase with the Google platform through the shared registerSubscription path.
     */
    public void registerSubscriptionWithGoogle(String sku){
        registerSubscription(sku, SubscriptionPlatform.GOOGLE);
    }

    /**
     * Registers a purchase with the Mozca Fortumo platform through the shared registerSubscription
     * path.
     */
    public void registerSubscriptionWithMozcaFortumo(String sku) {
        registerSubscription(sku, SubscriptionPlatform.MOZCA_FORTUMO);
    }

    /**
     * Sends a register command with an empty receipt, auto-renewable type and the Google account
     * email as the transaction id. Each outcome that carries a subscription is sent to Unity as
     * sku_externalTransactionId. onError sends the same RegisterOnProcessingSubscription message
     * as onProcessingSubscription and also records an exception with Crashlytics, so Unity cannot
     * tell these two cases apart.
     */
    public void registerSubscription(String sku, SubscriptionPlatform platform) {
        RegisterSubscriptionCommand registerSubscriptionCommand = new RegisterSubscriptionCommand()
                .withReceiptData("")
                .withSku(sku)
                .withSubscriptionPlatform(platform)
                .withSubscriptionType(SubscriptionType.AUTO_RENEWABLE)
                .withTransactionId(KiwiPlugin.instance().getGoogleAccountEmail());

        kiwiSDK.subscription().register(registerSubscriptionCommand, new RegisterSubscriptionListener() {
            @Override
            public void onRestoredSubscription(Subscription subscription) {
                UnityPlayerActivity.SendMessageToUnity("KiwiManager","RegisterOnRestoredSubscription", subscription.getSku() + "_" + subscription.getExternalTransactionId());
            }

            @Override
            public void onRegisteredSubscription(Subscription subscription) {
                UnityPlayerActivity.SendMessageToUnity("KiwiManager", "RegisterOnRegisteredSubscription", subscription.getSku()+"_"+subscription.getExternalTransactionId());
            }

            @Override
            public void onInvalidSubscription(Subscription subscription) {
                UnityPlayerActivity.SendMessageToUnity("KiwiManager", "RegisterOnInvalidSubscription", subscription.getSku()+"_"+subscription.getExternalTransactionId());
            }

            @Override
            public void onProcessingSubscription() {
                UnityPlayerActivity.SendMessageToUnity("KiwiManager", "RegisterOnProcessingSubscription", "");
            }

            @Override
            public void onError() {
                UnityPlayerActivity.SendMessageToUnity("KiwiManager", "RegisterOnProcessingSubscription", "");
                Exception e = new Exception("[KiwiPlugin] register error.");
                Crashlytics.getInstance().core.logException(e);
            }


        });
    }

    /**
     * Synchronize subscriptions with registered ones
     *
     */
    public void syncSubscription() {
        // Starts one SDK sync for each local subscription and does not wait. Each result is only
        // logged, and a null local set does nothing.
        LogUtils.d(activity, "synSubscription");

        Set<Subscription> subscriptions = kiwiSDK.subscription().getLocalSubscriptions();
        if (subscriptions != null) {
            for (Subscription subscription : subscriptions) {

                kiwiSDK.subscription().syncSubscription(subscription, new SyncSubscriptionListener() {
                    @Override
                    public void onSuccess(Subscription arg0) {
                        LogUtils.d(activity, "Success, subscription: " + arg0);
                    }

                    @Override
                    public void onNetworkUnavailable() {
                        LogUtils.d(activity, "onNetworkUnavailable");
                    }

                    @Override
                    public void onError() {
                        LogUtils.d(activity, "onError");
                    }
                });
            }
        }
    }

    /**
     * Chooses between a candidate (current) and the best so far (old). When old is null, current
     * is returned, so current must not be null. A live current (ACTIVE or TRIAL) beats a dead old
     * (EXPIRED or CANCELLED), and a live old beats a dead current. In every other pairing the
     * later getExpiresAt wins, and a tie keeps current. For example, current ACTIVE expiring at
     * 200 and old TRIAL expiring at 300 returns old.
     */
    public Subscription getCorrectSubscription(Subscription current, Subscription old) {
        if (old != null) {
            if (((old.getSubscriptionStatus() != SubscriptionStatus.EXPIRED) && (old.getSubscriptionStatus() != SubscriptionStatus.CANCELLED)) || ((current.getSubscriptionStatus() != SubscriptionStatus.ACTIVE) && (current.getSubscriptionStatus() != SubscriptionStatus.TRIAL))) {
                // Reached only when old is live or current is not live. This branch covers the
                // dead-current, live-old case.
                if (((current.getSubscriptionStatus() == SubscriptionStatus.EXPIRED) || (current.getSubscriptionStatus() == SubscriptionStatus.CANCELLED)) && ((old.getSubscriptionStatus() == SubscriptionStatus.ACTIVE) || (old.getSubscriptionStatus() == SubscriptionStatus.TRIAL))){
                    current = old;
                }

                else
                {
                    Long currentExpiresAt =current.getExpiresAt();
                    Long oldExpiresAt =old.getExpiresAt();

                    // The Long values are unboxed for this comparison. Strict less-than means
                    // equal expiries keep current.
                    if(currentExpiresAt<oldExpiresAt)
                    {
                        current= old;
                    }
                }

            }
        }

        return current;
    }

    /**
     * Folds every local subscription whose SKU contains the prefix through getCorrectSubscription
     * and returns the status name of the winner, or "None" when nothing matches. Unlike the fetch
     * path, the ignore list is not applied here.
     */
    public String getSubscriptionType() {
        LogUtils.d(activity, "[SubscriptionPlugin] getSubscriptionType");

        Set<Subscription> subscriptions = kiwiSDK.subscription().getLocalSubscriptions();
        String skuPrefix = activity.getResources().getString(R.string.SKU_PREFIX);

        Subscription subscription = null;
        for(Subscription s : subscriptions){
            if(s.getSku().contains(skuPrefix)){
                subscription = getCorrectSubscription(s, subscription);
            }
        }

        return (subscription != null) ? subscription.getSubscriptionStatus().toString(): "None";
    }

    /**
     * Picks a subscription the same way as getSubscriptionType and returns its expiry in epoch
     * seconds. When nothing matches, it returns the current epoch seconds, so the caller sees an
     * expiry of now.
     */
    public long getSubscriptionExpiresAtSeconds() {
        LogUtils.d(activity, "[SubscriptionPlugin] getSubscriptionExpiresAt");

        Set<Subscription> subscriptions = kiwiSDK.subscription().getLocalSubscriptions();
        String skuPrefix = activity.getResources().getString(R.string.SKU_PREFIX);

        Subscription subscription = null;
        for(Subscription s : subscriptions){
            if(s.getSku().contains(skuPrefix)){
                subscription = getCorrectSubscription(s, subscription);
            }
        }

        return (subscription != null) ? subscription.getExpiresAt(): System.currentTimeMillis()/1000;
    }

    /**
     * Reads all resource flags before the asynchronous call, so the callback works with values
     * taken at call time. A fetch error sends OnCheckSubscriptionsFailed. That is the only path in
     * this class that sends that message.
     */
    public void fetchSubscriptions() {

        boolean ignoreCancelledSubscriptions =activity.getResources().getBoolean(R.bool.kiwi_ignore_cancelled_subscriptions);
        boolean forceSyncSubscriptions = activity.getResources().getBoolean(R.bool.kiwi_force_sync_subscriptions);
        boolean useIgnoreSkusList = activity.getResources().getBoolean(R.bool.use_ignore_skus_list);
        final String[] ignoreSkus = activity.getResources().getStringArray(R.array.ignore_skus);
        final String skuPrefix = activity.getResources().getString(R.string.SKU_PREFIX);

        if (ignoreCancelledSubscriptions) {
            LogUtils.DebugLog("[SubscriptionPlugin] checkSubscriptions - ignoreCancelledSubscriptions (ENABLED)");
        }

        if (forceSyncSubscriptions) {
            LogUtils.DebugLog("[SubscriptionPlugin] checkSubscriptions - forceSyncSubscriptions (ENABLED)");
        }

        kiwiSDK.subscription().fetchSubscriptions(new FetchSubscriptionsListener() {
            @Override
            public void onSuccess(Set<Subscription> subscriptions) {
                onFetchSubscriptionSuccess(subscriptions, ignoreSkus, skuPrefix, useIgnoreSkusList, ignoreCancelledSubscriptions, forceSyncSubscriptions );
            }

            @Override
            public void onError() {
                notifyCheckSubscriptionFailed();
            }
        });
    }

    /**
     * Picks the best fetched subscription. When none passes the filters, partner info is reset and
     * an empty SKU is reported. Otherwise its expiry day is saved first, whatever its status, so
     * the next checkSubscriptions can use the local path while that day is still ahead.
     */
    private void onFetchSubscriptionSuccess(Set<Subscription> subscriptions, String[] ignoreSkus, String skuPrefix, boolean useIgnoreSkusList, boolean ignoreCancelledSubscriptions, boolean forceSyncSubscriptions) {
        LogUtils.DebugLog("[SubscriptionPlugin] checkSubscriptions - onSuccess");
        LogUtils.DebugLog("[SubscriptionPlugin] checkSubscriptions - subs count: " + subscriptions.size());

        Subscription subscription = getFilteredSubscriptionsByIgnoredList(subscriptions, ignoreSkus, skuPrefix, useIgnoreSkusList);

        if (subscription == null) {
            notifyNoSubscriptionFound();
        } else {
            LogUtils.DebugLog("[SubscriptionPlugin] checkSubscriptions: " + subscription.toString());
            final Calendar expirationDate = getExpirationTimeFromSubscription(subscription);
            final Calendar now = getCurrentData();

            LogUtils.DebugLog("[SubscriptionPlugin] checkSubscriptions Expiration Date: " + expirationDate.toString());

            //Persists expiration date on shared preferences
            persistExpirationDate(expirationDate);

            // With force-sync enabled, the reported result comes from the synced copy's status.
            // The date rule and the ignore-cancelled flag in getValidSkuFromSubscription are not
            // applied.
            if (forceSyncSubscriptions) {
                LogUtils.DebugLog("[SubscriptionPlugin] checkSubscriptions forceSyncSubscriptions");
                syncSubscription(subscription);
            } else {
                notifySubscriptionFound(subscription, now, expirationDate, ignoreCancelledSubscriptions);
            }
        }
    }

    /**
     * Drops SKUs exactly equal to an ignore-list entry, keeps those containing the prefix, and
     * reduces them with getCorrectSubscription. Returns null when none remain.
     */
    private Subscription getFilteredSubscriptionsByIgnoredList(Set<Subscription> subscriptions, String[] ignoreSkus, String skuPrefix, boolean useIgnoreSkusList) {
        Subscription subscription = null;
        for (Subscription s : subscriptions) {
            LogUtils.DebugLog("[SubscriptionPlugin] checkSubscriptions - Registered " + s.getSku());
            if (useIgnoreSkusList) {
                boolean ignore = false;
                for (int i = 0; i < ignoreSkus.length; i++) {
                    if (ignoreSkus[i].equals(s.getSku())) {
                        ignore = true;
                    }
                }
                if (ignore) {
                    LogUtils.DebugLog("[SubscriptionPlugin] checkSubscriptions - ignoring: " + s.getSku());
                    continue;
                }
            }
            if (s.getSku().contains(skuPrefix)) {
                subscription = getCorrectSubscription(s, subscription);
            }
        }
        return subscription;
    }

    private void persistExpirationDate(Calendar expirationDate) {
        // commit writes synchronously on the calling thread. The day is formatted in the default
        // time zone with the same pattern that getSubscriptionExpirationDate parses.
        activity.getPlaykidsSharedPreferences().edit().putString(PREFS_SUBSCRIPTION_CARRIER_EXPIRATION_DATE, new SimpleDateFormat("yyyy-MM-dd").format(expirationDate.getTime())).commit();
    }

    /**
     * An empty SKU in the success message is how Unity is told there is no subscription. Partner
     * info is reset before the message is sent.
     */
    private void notifyNoSubscriptionFound() {
        PlayKidsPartner.resetPartnerInfo(context);
        UnityPlayerActivity.SendMessageToUnity("KiwiManager", "OnCheckSubscriptionsSucceeded", "");
    }

    /**
     * Sends the SKU chosen by getValidSkuFromSubscription, which is an empty string when the
     * subscription does not count as valid.
     */
    private void notifySubscriptionFound(Subscription subscription, Calendar now, Calendar expirationDate, boolean ignoreCancelledSubscriptions) {
        String subscriptionSku = getValidSkuFromSubscription(subscription, now, expirationDate, ignoreCancelledSubscriptions);
        UnityPlayerActivity.SendMessageToUnity("KiwiManager", "OnCheckSubscriptionsSucceeded", subscriptionSku);
    }

    /**
     * Signals that the server fetch itself failed, which is a different outcome from finding no
     * subscription.
     */
    private void notifyCheckSubscriptionFailed() {
        LogUtils.DebugLog("[SubscriptionPlugin] checkSubscriptions - onError");
        UnityPlayerActivity.SendMessageToUnity("KiwiManager", "OnCheckSubscriptionsFailed", "");
    }

    /**
     * Redeems the code as a gift card first. On a redeem error it falls back to promo-code
     * validation with the same string. When the network is unavailable, or an exception is thrown
     * while starting the call, it sends a null validation result to SubscriptionManager.
     */
    public void validateGiftcard(final String giftcard) {
        try {

            kiwiPurchaseGiftCard.redeemGiftCard(giftcard, new GiftCardCallback() {

                @Override
                public void onSuccess(final GiftCardCreateSubscriptionResponse giftCardCreateSubscriptionResponse) {
                    // The outcome of this fetch is not examined. Both callbacks run the same
                    // reporting method, so a failed fetch still reports the redeemed subscription.
                    kiwiSDK.subscription().fetchSubscriptions(new FetchSubscriptionsListener() {
                        @Override
                        public void onSuccess(Set<Subscription> subscriptions) {
                            giftCardSubscriptionCallback();
                        }

                        @Override
                        public void onError() {
                            giftCardSubscriptionCallback();
                        }

                        private void giftCardSubscriptionCallback() {
                            // The SKU and transaction id come from the redeem response, not from
                            // the fetched set. After reporting, the subscription is linked to the
                            // user's account.
                            KiwiSubscription subscription = (giftCardCreateSubscriptionResponse.getSubscription());
                            String subscriptionResponse = subscription.getSku() + "_" + subscription.getExternalTransactionId();
                            UnityPlayerActivity.SendMessageToUnity("KiwiManager", "RestoreOnRegisteredGiftcardSubscription", subscriptionResponse);
                            AccountPlugin.instance().linkUserSubscriptionToAccount();
                        }
                    });
                }

                @Override
                public void onError(GiftCardCreateSubscriptionResponse giftCardCreateSubscriptionResponse) {
                    // The failed redeem response is serialized to JSON only for the log, before
                    // the promo-code fallback runs.
                    String jsonResponse = JsonUtils.writeValueAsString(giftCardCreateSubscriptionResponse);
                    LogUtils.DebugLog("[SubscriptionPlugin] Gift-card Validation Error. Falling back to Hermes Promocode: " + jsonResponse);
                    validatePromocode(giftcard);
                }

                @Override
                public void onNetworkUnavailable() {
                    LogUtils.DebugLog("[SubscriptionPlugin] Promocode Validation - Error: " + giftcard);
                    UnityPlayerActivity.SendMessageToUnity("SubscriptionManager", "PromocodeValidationCallback", null);
                }
            });

        } catch (Exception e) {
            LogUtils.e(activity, "[SubscriptionPlugin] Gift-card Validation - InvalidParameterException", e);
            UnityPlayerActivity.SendMessageToUnity("SubscriptionManager", "PromocodeValidationCallback", null);
        }
    }

    /**
     * Validates the promo code.
     *
     * Tries to validate against Kiwi Core Promo Code API.
     *
     * @param promocode the promocode
     */
    private void validatePromocode(final String promocode) {
        try {
            // onSuccess passes the SDK's string straight to Unity. An invalid code, an error and a
            // synchronously thrown exception all send null, so Unity can only tell success from
            // failure.
            kiwiSDK.promocode().validate(promocode, new PromocodeValidateListener() {
                @Override
                public void onSuccess(String arg0) {
                    LogUtils.DebugLog("[SubscriptionPlugin] Promocode Validation Response: " + arg0);
                    UnityPlayerActivity.SendMessageToUnity("SubscriptionManager", "PromocodeValidationCallback", arg0);
                }

                @Override
                public void onInvalid() {
                    LogUtils.DebugLog("[SubscriptionPlugin] Promocode Validation - InvalidPromocode: " + promocode);
                    UnityPlayerActivity.SendMessageToUnity("SubscriptionManager", "PromocodeValidationCallback", null);
                }

                @Override
                public void onError() {
                    LogUtils.DebugLog("[SubscriptionPlugin] Promocode Validation - Error: " + promocode);
                    UnityPlayerActivity.SendMessageToUnity("SubscriptionManager", "PromocodeValidationCallback", null);
                }
            });
        } catch (Exception e) {
            LogUtils.e(activity, "[SubscriptionPlugin] Promocode Validation - InvalidParameterException", e);
            UnityPlayerActivity.SendMessageToUnity("SubscriptionManager", "PromocodeValidationCallback", null);
        }
    }

    /**
     * Google restores are handed to GoogleIABPlugin rather than going through the Kiwi restore
     * command used for Mozca Fortumo.
     */
    public void restoreSubscriptionWithGoogle(String sku) {
        GoogleIABPlugin.instance().restore(sku);
    }

    /**
     * Restores a Mozca Fortumo purchase through the Kiwi restore command path.
     */
    public void restoreSubscriptionWithMozcaFortumo(String sku) {
        restoreSubscription(sku, SubscriptionPlatform.MOZCA_FORTUMO);
    }

    /**
     * Builds a restore command with the same fields as registration and sends it through register
     * with a restore listener. Outcomes go to Unity under Restore* names, and onError reuses the
     * processing message and records an exception with Crashlytics.
     */
    private void restoreSubscription(String sku, SubscriptionPlatform platform) {
        RestoreSubscriptionCommand registerSubscriptionCommand = new RestoreSubscriptionCommand()
                .withReceiptData("")
                .withSku(sku)
                .withSubscriptionPlatform(platform)
                .withSubscriptionType(SubscriptionType.AUTO_RENEWABLE)
                .withTransactionId(KiwiPlugin.instance().getGoogleAccountEmail());

        kiwiSDK.subscription().register(registerSubscriptionCommand, new RestoreSubscriptionListener() {
            @Override
            public void onRestoredSubscription(Subscription subscription) {
                UnityPlayerActivity.SendMessageToUnity("KiwiManager", "RestoreOnRestoredSubscription", subscription.getSku() + "_" + subscription.getExternalTransactionId());
            }

            @Override
            public void onRegisteredSubscription(Subscription subscription) {
                UnityPlayerActivity.SendMessageToUnity("KiwiManager", "RestoreOnRegisteredSubscription", subscription.getSku() + "_" + subscription.getExternalTransactionId());
            }

            @Override
            public void onProcessingSubscription() {
                UnityPlayerActivity.SendMessageToUnity("KiwiManager", "RestoreOnProcessingSubscription", "");
            }

            @Override
            public void onInvalidSubscription(Subscription subscription) {
                UnityPlayerActivity.SendMessageToUnity("KiwiManager", "RestoreOnInvalidSubscription", subscription.getSku() + "_" + subscription.getExternalTransactionId());
            }

            @Override
            public void onError() {
                UnityPlayerActivity.SendMessageToUnity("KiwiManager", "RestoreOnProcessingSubscription", "");
                Exception e = new Exception("[SubscriptionPlugin] restore error.");
                Crashlytics.getInstance().core.logException(e);
            }
        });
    }
}
