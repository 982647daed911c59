/*
 * Bridges a Unity game to the Movistar Argentina carrier-billing purchase provider, turning its
 * subscribe and cancel results into named messages sent through UnityPlayerActivity. A caller
 * first calls init with the hosting UnityPlayerActivity; then subscribeWithAuthentication starts a
 * purchase, and subscribeWithPincode can finish it with a PIN using the MSISDN and SKU that the
 * earlier call left in fields. Results that the billing side has not yet confirmed are marked
 * pending: a timestamp goes into shared preferences and a one-shot background retry runs about two
 * minutes later. checkPendingSubscription and checkPendingCancellation read those timestamps so
 * that a retry can be rescheduled after a restart. The subscription data kept in preferences is
 * what cancelSubscription and isCancellable later rely on.
 */
package com.drabeza.playkids;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.KiwiPurchaseMovistarAr;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.impl.KiwiPurchaseMovistarArImpl;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CancelRequest;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CancelResponse;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CheckAuthRequest;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CheckAuthResponse;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CheckAuthResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.ResponseCallback;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.context.KiwiPurchaseMovistarArConfig;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.context.KiwiPurchaseMovistarArContainer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Held as a process-wide singleton, so the last MSISDN, SKU and PIN fields are shared by every
 * caller and by the delayed retry threads.
 */
public class KiwiPurchaseMovistarArPlugin {

    /**
     * Tag used for every Log call in this class.
     */
    private static final String LOG_TAG = "KiwiPurchaseMoAr";

    /**
     * Argument sent with the subscription error callback when the provider reports no network, so
     * Unity can tell it apart from provider status errors.
     */
    private static final String NETWORK_UNAVAILABLE_ERROR = "NETWORK_UNAVAILABLE";

    /**
     * Unity object that receives most callbacks; the pending-subscription outcome goes to
     * "KiwiPurchaseManager" instead.
     */
    private static final String UNITY_MESSAGE_TARGET_CLASS = "KiwiPurchaseMovistarArManager";

    /**
     * Method names invoked on the Unity side; each one matches a distinct outcome of a subscribe
     * or cancel flow.
     */
    private static final String SUBSCRIPTION_CREATED_CALLBACK = "SubscriptionCreated";
    private static final String SUBSCRIPTION_ERROR_CALLBACK = "SubscriptionError";
    private static final String SUBSCRIPTION_RESTORED_CALLBACK = "SubscriptionRestored";
    private static final String SUBSCRIPTION_PENDING_CALLBACK = "SubscriptionPending";
    private static final String SUBSCRIPTION_CANCEL_PENDING_CALLBACK = "CancellationPending";
    private static final String SUBSCRIPTION_CANCEL_SUCCESS_CALLBACK = "CancellationSuccess";
    private static final String SUBSCRIPTION_CANCEL_ERROR_CALLBACK = "CancellationError";
    private static final String SUBSCRIPTION_CANCEL_PENDING_SUCCESS_CALLBACK = "CancellationPendingSuccess";
    private static final String SUBSCRIPTION_CANCEL_PENDING_ERROR_CALLBACK = "CancellationPendingError";
    private static final String PIN_CODE_TIMEOUT_CALLBACK = "SubscriptionPinCodeTimeOut";

    /**
     * Preference keys. The two date keys act as "pending" flags: present means a retry is owed,
     * absent means nothing is pending.
     */
    private static final String PREFS_MOVISTAR_AR_PENDING_SUBSCRIPTION_DATE = "SUBSCRIPTION_PENDING_DATE_MOVISTAR_AR_PREF";
    private static final String PREFS_MOVISTAR_AR_PENDING_CANCELLATION_DATE = "CANCELLATION_PENDING_DATE_MOVISTAR_AR_PREF";
    private static final String PREFS_MOVISTAR_AR_MSISDN = "MSISDN_MOVISTAR_AR_PREF";
    private static final String PREFS_MOVISTAR_AR_SKU = "SKU_MOVISTAR_AR_PREF";
    private static final String PREFS_MOVISTAR_AR_LAST_PIN = "LAST_PIN_MOVISTAR_AR_PREF";
    /**
     * Second-precision local timestamp without a zone; the same pattern must be used to write and
     * to parse it, or the pending checks throw and are skipped.
     */
    private static final String PENDING_DATA_FORMAT = "yyMMddHHmmss";

    /**
     * Delay before a pending operation is retried, 120 seconds.
     */
    private static final int SECONDS_TO_WAIT = 2*60;

    /**
     * Must be the UnityPlayerActivity, because getPreferences casts it to that type.
     */
    private Context mContext;
    /**
     * Null until init runs, so every public operation other than instance needs init first.
     */
    private KiwiPurchaseMovistarAr mKiwiPurchaseMovistarAr;
    /**
     * Last MSISDN and SKU, set by subscribeWithAuthentication or reloaded from preferences by
     * getCancelRequest and getCheckAuthRequest; the success handlers persist whatever these hold
     * when they run.
     */
    private String mLastMsisdn;
    private String mLastSku;
    private String mLastPinCode;

    private static KiwiPurchaseMovistarArPlugin instance;

    /**
     * Lazily creates the single instance; the lock is only taken while it is still null, and the
     * second null check stops two racing threads from both creating one.
     */
    public static KiwiPurchaseMovistarArPlugin instance() {
        if (instance == null) {
            synchronized (KiwiPurchaseMovistarArPlugin.class) {
                if (instance == null) {
                    instance = new KiwiPurchaseMovistarArPlugin();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before any other method; it stores the context used for preferences and obtains the
     * provider.
     */
    public void init(final KiwiSDK kiwiSdk, final Context context) {
        mContext = context;
        initPurchaseProvider(kiwiSdk, mContext);
    }

    /**
     * Gets the provider from the SDK container, then uses reflection to reach the private "config"
     * field of the implementation class and limit check-auth and cancel to one try each, since
     * retries are handled here by the scheduled tasks. If the field is missing or inaccessible,
     * the error is logged and the provider keeps its own settings.
     */
    private void initPurchaseProvider(final KiwiSDK kiwiSdk, final Context context) {
        mKiwiPurchaseMovistarAr = KiwiPurchaseMovistarArContainer.getInstance(context, kiwiSdk).getKiwiPurchaseMovistarAr();

        try {
            Field configField = KiwiPurchaseMovistarArImpl.class.getDeclaredField("config");
            configField.setAccessible(true);

            KiwiPurchaseMovistarArConfig config = (KiwiPurchaseMovistarArConfig) configField.get(mKiwiPurchaseMovistarAr);
            // We are going to try the operation just once
            config.setCheckAuthMaxTries(1);
            config.setCancelMaxTries(1);

            Log.i(LOG_TAG, "provideKiwiPurchaseMovistarAr - checkAuthMaxTries: " + config.getCheckAuthMaxTries() + ", cancelMaxTries: " + config.getCancelMaxTries());
        } catch (NoSuchFieldException e) {
            Log.e(LOG_TAG, "Failed to change config", e);
        } catch (IllegalAccessException e) {
            Log.e(LOG_TAG, "Failed to change config", e);
        }
    }

    /**
     * Try to subscribe an user via MO(user authentication)
     */
    public void subscribeWithAuthentication(final String sku, final String msisdn, final String pinCodeTimeout) {
        // Kept in fields so a following subscribeWithPincode call can build its request without
        // being given them again.
        mLastMsisdn = msisdn;
        mLastSku = sku;
        final CheckAuthRequest checkAuthRequest = new CheckAuthRequest().withMsisdn(mLastMsisdn).withSku(mLastSku);
        // NumberUtils.toInt returns 0 for a null or non-numeric string, e.g. "abc" gives 0, and
        // that value is passed as the PIN wait time.
        Integer timeout = NumberUtils.toInt(pinCodeTimeout);

        Log.i(LOG_TAG, "subscribeWithAuthentication - sku: " + sku + " msisdn: " + msisdn);

        mKiwiPurchaseMovistarAr.subscribeWithAuthentication(checkAuthRequest, timeout, new ResponseCallback<CheckAuthResponse>() {

            @Override
            public void onSuccess(CheckAuthResponse response) {
                Log.i(LOG_TAG, "subscribeWithAuthentication onSuccess - response: " + response);

                // Only created and restored statuses reach Unity from a success; any other success
                // status is logged and nothing is sent.
                switch (response.getStatus()) {
                    case SUBSCRIPTION_CREATED:
                        subscribedSuccess();
                        break;
                    case SUBSCRIPTION_RESTORED:
                        restoredSuccess();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(CheckAuthResponse response) {
                Log.i(LOG_TAG, "subscribeWithAuthentication - response: " + response);

                switch (response.getStatus()) {
                    // Both a timed-out PIN wait and a refused SMS permission send the same PIN
                    // timeout message, so Unity can ask the user to type the PIN, which leads to
                    // subscribeWithPincode.
                    case PIN_CODE_WAITING_TIMEOUT:
                        pinCodeTimeout();
                        break;
                    case RECEIVE_SMS_PERMISSION_NOT_GRANTED:
                        pinCodeTimeout();
                        break;
                    // The billing side does not show the subscription yet: store it as pending and
                    // retry later instead of reporting failure.
                    case NO_SUBSCRIPTION_FOUND_ON_SBS:
                        subscribedPending(checkAuthRequest);
                        break;
                    default:
                        // Any other error clears the stored subscription data and sends the
                        // status's string form to Unity.
                        subscribedError(response.getStatus());
                        break;
                }
            }

            @Override
            public void onNetworkUnavailable() {
                // Reported as a subscription error with the NETWORK_UNAVAILABLE argument, and
                // nothing is persisted.
                noNetwork();
            }
        });
    }

    /**
     * Try to subscribe a user by pin code
     */
    public void subscribeWithPincode(final String pinCode) {
        // Uses the MSISDN and SKU from the last subscribeWithAuthentication or from preferences.
        // If neither has set them, the request carries null values.
        mLastPinCode = pinCode;
        final CheckAuthRequest checkAuthRequest = new CheckAuthRequest().withMsisdn(mLastMsisdn).withSku(mLastSku).withPin(mLastPinCode);

        Log.i(LOG_TAG, "subscribeWithPincode - sku: " + mLastSku + " msisdn: " + mLastMsisdn);

        mKiwiPurchaseMovistarAr.checkAuth(checkAuthRequest, new ResponseCallback<CheckAuthResponse>() {

            @Override
            public void onSuccess(CheckAuthResponse response) {

                Log.i(LOG_TAG, "subscribeWithPincode onSuccess - response: " + response);

                switch (response.getStatus()) {
                    case SUBSCRIPTION_CREATED:
                        subscribedSuccess();
                        break;
                    case SUBSCRIPTION_RESTORED:
                        restoredSuccess();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(CheckAuthResponse response) {

                Log.i(LOG_TAG, "subscribeWithPincode onError - response: " + response);

                // Unlike the authentication path, PIN timeout statuses are not special here, so
                // they go to the generic error branch and clear stored data.
                switch (response.getStatus()) {
                    case NO_SUBSCRIPTION_FOUND_ON_SBS:
                        subscribedPending(checkAuthRequest);
                        break;
                    default:
                        subscribedError(response.getStatus());
                        break;
                }
            }

            @Override
            public void onNetworkUnavailable() {
                noNetwork();
            }

        });
    }

    /**
     * Runs one checkAuth after secondsToWait on a fresh single-thread executor. shutdown is called
     * right after scheduling, which by default still lets the already scheduled delayed task run
     * and then lets the thread end, so each call uses one short-lived thread.
     */
    private void scheduleCheckAuth(final CheckAuthRequest checkAuthRequest, final long secondsToWait) {
        Log.i(LOG_TAG, "scheduleCheckAuth - sku: " + mLastSku + " msisdn: " + mLastMsisdn);

        Runnable retryRunnable = new Runnable() {

            @Override
            public void run() {
                Log.i(LOG_TAG, "scheduleCheckAuth - retrying checkAuth ...");
                mKiwiPurchaseMovistarAr.checkAuth(checkAuthRequest, new ResponseCallback<CheckAuthResponse>() {

                    @Override
                    public void onSuccess(CheckAuthResponse response) {
                        Log.i(LOG_TAG, "scheduleCheckAuth onSuccess - subscription is valid now, response: " + response);
                        pendingSubscriptionSuccess();
                    }

                    @Override
                    public void onError(CheckAuthResponse response) {
                        Log.e(LOG_TAG, "scheduleCheckAuth onError - response: " + response);

                        // These three statuses mean the user is still not subscribed, so the
                        // stored data and the pending date are dropped and Unity is told that the
                        // pending subscription failed.
                        switch (response.getStatus()) {
                            case NO_SUBSCRIPTION_FOUND_ON_SBS:
                            case NO_MASTER_SUBSCRIPTION_FOUND:
                            case KIWI_REGISTERING_ERROR: {
                                // User is still not registered
                                Log.e(LOG_TAG, "scheduleCheckAuth onError - still not at SBS or not registered: " + response);
                                pendingSubscriptionError();
                                break;
                            }
                            // The pending date stays in preferences, so a later
                            // checkPendingSubscription call will schedule another attempt.
                            default:
                                // Other errors leave the pending subscription untouched
                                break;
                        }

                    }

                    @Override
                    public void onNetworkUnavailable() {
                        Log.e(LOG_TAG, "scheduleCheckAuth onNetworkUnavailable - retrying again");
                        scheduleCheckAuth(checkAuthRequest, secondsToWait);
                    }
                });
            }
        };

        ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
        executorService.schedule(retryRunnable, secondsToWait, TimeUnit.SECONDS);
        executorService.shutdown();
    }

    /**
     * Cancel user's subscription
     */
    public void cancelSubscription() {
        // Built from preferences, not from the fields, so cancelling works after a restart. It is
        // null when either the SKU or the MSISDN is missing.
        final CancelRequest cancelRequest = getCancelRequest();
        if (cancelRequest != null) {
            Log.i(LOG_TAG, "cancelSubscription msisdn:" + cancelRequest.getMsisdn() + " sku: " + cancelRequest.getSku());

            mKiwiPurchaseMovistarAr.cancel(cancelRequest, new ResponseCallback<CancelResponse>() {

                @Override
                public void onSuccess(CancelResponse cancelResponse) {
                    Log.i(LOG_TAG, "cancelSubscription onSuccess - response: " + cancelResponse);
                    cancelSuccess();
                }

                @Override
                public void onError(CancelResponse cancelResponse) {
                    Log.i(LOG_TAG, "cancelSubscription onError - response: " + cancelResponse);
                    // The carrier still shows the subscription as active: record a pending
                    // cancellation and retry in 120 seconds instead of failing.
                    switch (cancelResponse.getStatus()) {
                        case SUBSCRIPTION_STILL_ACTIVE_ON_SBS:
                            cancelPending(cancelRequest);
                            break;
                        default:
                            cancelError();
                            break;
                    }
                }

                @Override
                public void onNetworkUnavailable() {
                    // A missing network fails the cancellation at once, with no retry, unlike the
                    // pending retries below.
                    Log.i(LOG_TAG, "cancelSubscription onNetworkUnavailable");
                    cancelError();
                }
            });
        }
        else {
            Log.i(LOG_TAG, "cancelSubscription no local subscription");
            cancelError();
        }
    }

    /**
     * Same one-shot delayed pattern as scheduleCheckAuth. Here every error ends the pending
     * cancellation, and only a missing network reschedules it with the same delay.
     */
    private void scheduleCancel(final CancelRequest cancelRequest, final long secondsToWait) {
        Runnable retryRunnable = new Runnable() {

            @Override
            public void run() {

                mKiwiPurchaseMovistarAr.cancel(cancelRequest, new ResponseCallback<CancelResponse>() {

                    @Override
                    public void onSuccess(CancelResponse cancelResponse) {
                        Log.i(LOG_TAG, "scheduleCancel onSuccess - Subscription already cancelled, response: " + cancelResponse);
                        pendingCancelSuccess();
                    }

                    @Override
                    public void onError(CancelResponse cancelResponse) {
                        Log.e(LOG_TAG, "scheduleCancel onError - Subscription could not be cancelled, response: " + cancelResponse);
                        // The pending cancellation date is cleared but the subscription data is
                        // kept, so isCancellable still returns true and the user can try again.
                        pendingCancelError();
                    }

                    @Override
                    public void onNetworkUnavailable() {
                        Log.e(LOG_TAG, "scheduleCancel onNetworkUnavailable");
                        scheduleCancel(cancelRequest, secondsToWait);
                    }
                });
            }
        };

        ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
        executorService.schedule(retryRunnable, secondsToWait, TimeUnit.SECONDS);
        executorService.shutdown();
    }

    /**
     * Overwrites mLastMsisdn and mLastSku with the stored values, or with empty strings when none
     * are stored, so later success handlers persist these reloaded values.
     */
    private CancelRequest getCancelRequest() {
        SharedPreferences prefs = getPreferences();
        mLastMsisdn = prefs.getString(PREFS_MOVISTAR_AR_MSISDN, "");
        mLastSku = prefs.getString(PREFS_MOVISTAR_AR_SKU, "");
        return (mLastSku.isEmpty() || mLastMsisdn.isEmpty()) ? null : new CancelRequest().withMsisdn(mLastMsisdn).withSku(mLastSku);
    }

    /**
     * Same as getCancelRequest but also reloads the PIN; a missing PIN becomes an empty string and
     * does not by itself make the result null.
     */
    private CheckAuthRequest getCheckAuthRequest() {
        SharedPreferences prefs = getPreferences();
        mLastMsisdn = prefs.getString(PREFS_MOVISTAR_AR_MSISDN, "");
        mLastSku = prefs.getString(PREFS_MOVISTAR_AR_SKU, "");
        mLastPinCode = prefs.getString(PREFS_MOVISTAR_AR_LAST_PIN, "");
        return (mLastSku.isEmpty() || mLastMsisdn.isEmpty()) ? null : new CheckAuthRequest().withMsisdn(mLastMsisdn).withSku(mLastSku).withPin(mLastPinCode);
    }

    /**
     * Only the stored SKU is checked; a stored SKU with no MSISDN still returns true, but
     * cancelSubscription will then report an error.
     */
    public boolean isCancellable() {
        String sku = getPreferences().getString(PREFS_MOVISTAR_AR_SKU, "");
        Log.i(LOG_TAG, "isCancellable -  sku: " + sku);
        return !sku.isEmpty();
    }

    /**
     * apply() writes asynchronously, so a read straight after may still see old values on disk but
     * not in memory. The pending flag either stamps the current time or removes any earlier
     * pending date, so a confirmed subscription stops later pending checks.
     */
    private void persistSubscriptionData(String msisdn, String sku, String pin, boolean pending) {
        try {
            Log.i(LOG_TAG, "persistSubscriptionData - sku: " + sku + " msisdn: " + msisdn);
            getPreferences()
                    .edit()
                    .putString(PREFS_MOVISTAR_AR_MSISDN, msisdn)
                    .putString(PREFS_MOVISTAR_AR_SKU, sku)
                    .putString(PREFS_MOVISTAR_AR_LAST_PIN, pin)
                    .apply();

            if (pending) {
                persistPendingSubscriptionDate();
            }
            else {
                clearPendingSubscriptionDate();
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error: unable to persist subscription data");
        }
    }


    /**
     * Removes the pending subscription date too, so a failed or cancelled subscription is not
     * retried on the next checkPendingSubscription; any pending cancellation date is left as it
     * is.
     */
    private void clearSubscriptionData() {
        try {
            getPreferences()
                    .edit()
                    .remove(PREFS_MOVISTAR_AR_MSISDN)
                    .remove(PREFS_MOVISTAR_AR_SKU)
                    .remove(PREFS_MOVISTAR_AR_LAST_PIN)
                    .apply();

            clearPendingSubscriptionDate();

        } catch (Exception e) {
            Log.e(LOG_TAG, "Error: unable to clear subscription data");
        }
    }

    /**
     * Stores the current local time, e.g. 14:05:09 on 3 March 2024 becomes "240303140509".
     */
    private void persistPendingSubscriptionDate() {
        try {
            Calendar pendingDate = Calendar.getInstance();
            getPreferences()
                    .edit()
                    .putString(PREFS_MOVISTAR_AR_PENDING_SUBSCRIPTION_DATE, new SimpleDateFormat(PENDING_DATA_FORMAT).format(pendingDate.getTime()))
                    .apply();

        } catch (Exception e) {
            Log.e(LOG_TAG, "Error: unable to persist pending subscription date");
        }
    }

    private void clearPendingSubscriptionDate() {
        try {
            getPreferences()
                    .edit()
                    .remove(PREFS_MOVISTAR_AR_PENDING_SUBSCRIPTION_DATE)
                    .apply();

        } catch (Exception e) {
            Log.e(LOG_TAG, "Error: unable to clear pending subscription date");
        }
    }

    /**
     * Read back by checkPendingCancellation to work out how long remains of the 120-second wait.
     */
    private void persistPendingCancellationDate() {
        try {
            Calendar pendingDate = Calendar.getInstance();
            getPreferences()
                    .edit()
                    .putString(PREFS_MOVISTAR_AR_PENDING_CANCELLATION_DATE, new SimpleDateFormat(PENDING_DATA_FORMAT).format(pendingDate.getTime()))
                    .apply();

        } catch (Exception e) {
            Log.e(LOG_TAG, "Error: unable to persist pending cancellation data");
        }
    }

    private void clearPendingCancellationDate() {
        try {
            Calendar.getInstance();
            getPreferences()
                    .edit()
                    .remove(PREFS_MOVISTAR_AR_PENDING_CANCELLATION_DATE)
                    .apply();

        } catch (Exception e) {
            Log.e(LOG_TAG, "Error: unable to clear pending cancellation data");
        }
    }

    /**
     * Throws ClassCastException if init was given a context that is not UnityPlayerActivity.
     */
    private SharedPreferences getPreferences() {
        return ((UnityPlayerActivity)mContext).getPlaykidsSharedPreferences();
    }

    /**
     * Stores the data with no pending date, which makes the subscription cancellable, then
     * notifies Unity.
     */
    private void subscribedSuccess() {
        persistSubscriptionData(mLastMsisdn, mLastSku, mLastPinCode, false);
        sendMessageToUnity(SUBSCRIPTION_CREATED_CALLBACK, null);
    }

    private void restoredSuccess() {
        persistSubscriptionData(mLastMsisdn, mLastSku, mLastPinCode, false);
        sendMessageToUnity(SUBSCRIPTION_RESTORED_CALLBACK, null);
    }

    private void noNetwork() {
        sendMessageToUnity(SUBSCRIPTION_ERROR_CALLBACK, NETWORK_UNAVAILABLE_ERROR);
    }

    /**
     * Order matters: the data and the pending date are stored before the retry is scheduled, so a
     * restart before the retry runs can still resume it through checkPendingSubscription.
     */
    private void subscribedPending(CheckAuthRequest checkAuthRequest) {
        persistSubscriptionData(mLastMsisdn, mLastSku, mLastPinCode, true);
        scheduleCheckAuth(checkAuthRequest, 2*60);
        sendMessageToUnity(SUBSCRIPTION_PENDING_CALLBACK, "");
    }

    private void pendingSubscriptionSuccess() {
        persistSubscriptionData(mLastMsisdn, mLastSku, mLastPinCode, false);
        // Sent to a different Unity object than the other callbacks, with the SKU as the argument.
        UnityPlayerActivity.SendMessageToUnity("KiwiPurchaseManager", "SubscribePendingSuccess", mLastSku);
    }

    /**
     * Drops everything stored, including the pending date, so no further retries happen.
     */
    private void pendingSubscriptionError() {
        clearSubscriptionData();
        UnityPlayerActivity.SendMessageToUnity("KiwiPurchaseManager", "SubscribePendingFailed", "");
    }

    private void pinCodeTimeout() {
        sendMessageToUnity(PIN_CODE_TIMEOUT_CALLBACK, "");
    }

    private void subscribedError(CheckAuthResponseStatus failCode) {
        clearSubscriptionData();
        sendMessageToUnity(SUBSCRIPTION_ERROR_CALLBACK, failCode.toString());
    }

    /**
     * Clears the stored data, so isCancellable returns false afterwards.
     */
    private void cancelSuccess() {
        clearSubscriptionData();
        sendMessageToUnity(SUBSCRIPTION_CANCEL_SUCCESS_CALLBACK, null);
    }

    /**
     * Only the cancellation date is stored; the subscription data stays in place because the
     * cancellation is not confirmed yet.
     */
    private void cancelPending(CancelRequest cancelRequest) {
        persistPendingCancellationDate();
        scheduleCancel(cancelRequest, 2*60);
        sendMessageToUnity(SUBSCRIPTION_CANCEL_PENDING_CALLBACK, null);
    }

    private void cancelError() {
        sendMessageToUnity(SUBSCRIPTION_CANCEL_ERROR_CALLBACK, null);
    }

    /**
     * Both the pending cancellation date and the subscription data are removed, closing out the
     * cancellation.
     */
    private void pendingCancelSuccess() {
        clearPendingCancellationDate();
        clearSubscriptionData();
        sendMessageToUnity(SUBSCRIPTION_CANCEL_PENDING_SUCCESS_CALLBACK, null);
    }

    private void pendingCancelError() {
        clearPendingCancellationDate();
        sendMessageToUnity(SUBSCRIPTION_CANCEL_PENDING_ERROR_CALLBACK, null);
    }

    /**
     * The second argument is passed unchanged, and some callers give null rather than an empty
     * string.
     */
    private void sendMessageToUnity(String message, String error) {
        UnityPlayerActivity.SendMessageToUnity(UNITY_MESSAGE_TARGET_CLASS, message, error);
    }

    /**
     * Resumes a pending subscription, e.g. at app start. It parses the stored time, adds two
     * minutes and schedules the recheck for the time that is left. Example: stored 10:00:00 and
     * now 10:01:30 give a due time of 10:02:00, 30000 ms away, so the check runs in 30 s; at
     * 10:05:00 the difference is negative and it runs after 1 s.
     */
    public void checkPendingSubscription() {
        Log.i(LOG_TAG, "checkPendingSubscription");
        String pendingSubscriptionDateString = getPreferences().getString(PREFS_MOVISTAR_AR_PENDING_SUBSCRIPTION_DATE, null);

        Calendar pendingSubscriptionDate = Calendar.getInstance();
        Calendar now = Calendar.getInstance();

        if (pendingSubscriptionDateString != null) {
            try {
                pendingSubscriptionDate.setTime(new SimpleDateFormat(PENDING_DATA_FORMAT).parse(pendingSubscriptionDateString));
                pendingSubscriptionDate.add(Calendar.MINUTE, 2);

                Log.i(LOG_TAG, "checkPendingSubscription: "+ " pending: " + pendingSubscriptionDate.getTime());
                Log.i(LOG_TAG, "checkPendingSubscription: " + " now:     " + now.getTime());
                
                // Also reloads the MSISDN, SKU and PIN fields, which the retry's success handler
                // then persists.
                CheckAuthRequest request = getCheckAuthRequest();
                if (request != null) {
                    final long timeToFetchInMillis = pendingSubscriptionDate.getTimeInMillis() - now.getTimeInMillis();
                    Log.i(LOG_TAG, "checkPendingSubscription: " + " in " + timeToFetchInMillis/1000 + " seconds.");
                    
                    if (timeToFetchInMillis < 0) {
                        scheduleCheckAuth(request, 1);
                        Log.i(LOG_TAG, "checkPendingSubscription: " + " " + request);
                    }
                    else {
                        // Integer division truncates, so 1999 ms gives a 1 s delay and anything
                        // under 1000 ms gives 0, which runs at once.
                        scheduleCheckAuth(request, timeToFetchInMillis/1000);
                    }
                }
                else {
                    Log.i(LOG_TAG, "checkPendingCancellation cant find subscription data");
                }
            }
            catch(Exception e) {
                Log.i(LOG_TAG, "checkPendingCancellation cant handle pending cancellation date");
            }
        }
        else {
            Log.i(LOG_TAG, "checkPendingSubscription: no pending Subscription");
        }
    }

    /**
     * Same resume logic as checkPendingSubscription for cancellations, adding SECONDS_TO_WAIT (120
     * s), which is the same two minutes. Without stored subscription data, nothing is scheduled
     * and the pending date stays.
     */
    public void checkPendingCancellation() {
        Log.i(LOG_TAG, "checkPendingCancellation");
        String pendingSubscriptionDateString = getPreferences().getString(PREFS_MOVISTAR_AR_PENDING_CANCELLATION_DATE, null);

        Calendar pendingSubscriptionDate = Calendar.getInstance();
        Calendar now = Calendar.getInstance();

        if (pendingSubscriptionDateString != null) {
            try {
                pendingSubscriptionDate.setTime(new SimpleDateFormat(PENDING_DATA_FORMAT).parse(pendingSubscriptionDateString));
                pendingSubscriptionDate.add(Calendar.SECOND, SECONDS_TO_WAIT);

                CancelRequest cancelRequest = getCancelRequest();
                if (cancelRequest != null) {
                    final long timeToFetchInMillis = pendingSubscriptionDate.getTimeInMillis() - now.getTimeInMillis();
                    Log.i(LOG_TAG, "checkPendingCancellation: " + " in " + timeToFetchInMillis/1000 + " seconds.");
                    
                    if (timeToFetchInMillis < 0) {
                        scheduleCancel(cancelRequest, 1);
                        Log.i(LOG_TAG, "checkPendingCancellation: " + " " + cancelRequest);
                    }
                    else {
                        // Truncated to whole seconds the same way as in checkPendingSubscription,
                        // e.g. 45500 ms becomes 45 s.
                        scheduleCancel(cancelRequest, timeToFetchInMillis/1000);
                    }
                }
                else {
                    Log.i(LOG_TAG, "checkPendingCancellation cant find cancellation data");
                }
            }
            catch(Exception e) {
                Log.i(LOG_TAG, "checkPendingCancellation cant handle pending cancellation date");
            }
        }
        else {
            Log.i(LOG_TAG, "checkPendingCancellation: no pending Cancellation");
        }
    }
}
