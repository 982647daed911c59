/*
 * startSetup binds and, on a worker thread, asks whether in-app and subscription billing are
 * supported. service is set only when in-app billing is supported, and each store call treats a
 * null service as not set up. A purchase takes two steps: launchPurchaseFlow records the request
 * code, item type and listener, and handleActivityResult matches the activity's result to them,
 * verifies the returned data and calls the listener once. queryPurchases calls the store on the
 * caller's thread, while consumeAsync uses its own thread and reports on the main thread. dispose
 * unbinds and drops any pending purchase.
 */
package com.drabeza.kiwi.sdk.provider.purchase.google.billing.external.model;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.app.PendingIntent;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play Store's in-app billing service (version 3): binds to it, buys, lists and
 * consumes items. Every purchase the store reports is checked against the app's licence key (its
 * base64 RSA public key); one whose signature does not verify is not accepted.
 */
public class IabHelper {

    /**
     * Codes that the store returns; the negative codes from -1001 on are produced by this helper
     * itself.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_NOT_SET_UP = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    /**
     * Item type strings sent to the store to choose in-app products or subscriptions.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    private static final int API_VERSION = 3;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context context;
    private final String base64PublicKey;
    /**
     * Used by consumeAsync to deliver its result on the main thread.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    /**
     * Non-null only while bound with in-app billing supported; volatile because the setup thread
     * writes it and other threads read it.
     */
    private volatile IInAppBillingService service;
    private ServiceConnection connection;
    private volatile boolean subscriptionsSupported;
    /**
     * This field and the next two hold the one purchase flow in progress; a second launch
     * overwrites them, and handleActivityResult clears the listener after one use.
     */
    private int purchaseRequestCode;
    private String purchaseItemType;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        // The application context outlives the activity passed in, so the binding does not hold on
        // to that activity.
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    /**
     * Gives readable text for IabResult messages; a code not listed, such as -1002, comes out as
     * "Billing error -1002".
     */
    static String describe(int response) {
        switch (response) {
            case BILLING_RESPONSE_RESULT_OK: return "OK";
            case BILLING_RESPONSE_RESULT_USER_CANCELED: return "User cancelled";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: return "Billing unavailable";
            case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED: return "Item already owned";
            case IABHELPER_NOT_SET_UP: return "Billing service not set up";
            case IABHELPER_VERIFICATION_FAILED: return "Purchase signature verification failed";
            case IABHELPER_USER_CANCELLED: return "User cancelled";
            default: return "Billing error " + response;
        }
    }

    /** Binds to the store; the listener hears, on a worker thread, whether billing is available. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // ServiceConnection callbacks arrive on the main thread, so the blocking support
                // checks move to a new thread.
                final IInAppBillingService store = IInAppBillingService.Stub.asInterface(binder);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String packageName = context.getPackageName();
                        int response = store.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                        if (response == BILLING_RESPONSE_RESULT_OK) {
                            // Checked only once in-app billing is supported; otherwise
                            // subscriptionsSupported stays false and service stays null.
                            subscriptionsSupported = store.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS)
                                    == BILLING_RESPONSE_RESULT_OK;
                            // Set after subscriptionsSupported, so a thread that sees the service
                            // also sees the support flag.
                            service = store;
                        }
                        // The listener gets the in-app response code; for example, 3 becomes a
                        // failed result with the message "Setup (response: Billing unavailable)".
                        listener.onIabSetupFinished(new IabResult(response, "Setup"));
                    }
                }).start();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect each store call reports not set up until setup runs again.
                service = null;
            }
        };
        // Naming the package makes the intent explicit, which bindService requires on current
        // Android versions.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            // Here the listener is called on the caller's thread, not on a worker thread.
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "No billing service"));
        }
    }

    public boolean isSetupDone() {
        return service != null;
    }

    public boolean subscriptionsSupported() {
        return subscriptionsSupported;
    }

    /** Opens the store's purchase screen; the outcome comes through handleActivityResult. */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String developerPayload) {
        if (service == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_NOT_SET_UP, null), null);
            return;
        }
        Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, itemType, developerPayload);
        // A bundle without a response code counts as a bad response (-1002).
        int response = buy.getInt("RESPONSE_CODE", IABHELPER_BAD_RESPONSE);
        PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
        // An item already owned, for example, gives response 7 and "Unable to buy sku (response:
        // Item already owned)", with no purchase.
        if (response != BILLING_RESPONSE_RESULT_OK || buyIntent == null) {
            listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku), null);
            return;
        }
        // Recorded only once the intent is ready, so a failed launch leaves no pending flow to
        // match.
        purchaseRequestCode = requestCode;
        purchaseItemType = itemType;
        purchaseListener = listener;
        try {
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Dropped so that a later activity result is not matched to this failed launch.
            purchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, e.getMessage()), null);
        }
    }

    /** Takes the store's answer to a purchase; false when the result is not this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with another request code, or one that arrives with no flow pending, is left
        // for the caller.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before the listener runs, so each flow is answered at most once.
        purchaseListener = null;
        // Missing data counts as a bad response, while a missing code inside the data counts as
        // OK.
        int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        // A cancel with no store error becomes the helper's own code -1005. A cancel carrying a
        // store code, such as 1, falls through to the general failure, "Purchase failed (response:
        // User cancelled)".
        if (resultCode == Activity.RESULT_CANCELED && response == BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, null), null);
        } else if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed"), null);
        } else {
            // Only a verified purchase is handed on; a bad signature gives -1003 and a null
            // purchase.
            Purchase purchase = verified(purchaseItemType, data.getStringExtra("INAPP_PURCHASE_DATA"),
                    data.getStringExtra("INAPP_DATA_SIGNATURE"));
            listener.onIabPurchaseFinished(purchase == null ? new IabResult(IABHELPER_VERIFICATION_FAILED, null)
                    : new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchased"), purchase);
        }
        return true;
    }

    /** The user's purchases of that type whose signatures verify; null when the store can't say. */
    public List<Purchase> queryPurchases(String itemType) {
        if (service == null) {
            return null;
        }
        Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), itemType, null);
        // A response other than OK, or a missing one, gives null rather than an empty list, so
        // callers can tell a failure from owning nothing.
        if (owned.getInt("RESPONSE_CODE", IABHELPER_BAD_RESPONSE) != BILLING_RESPONSE_RESULT_OK) {
            return null;
        }
        List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        List<Purchase> purchases = new ArrayList<>();
        // The two lists are parallel: the signature at index i belongs to the data at index i.
        // Entries that fail verification are dropped, so the result can be shorter than the
        // store's list.
        for (int i = 0; data != null && i < data.size(); i++) {
            Purchase purchase = verified(itemType, data.get(i), signatures.get(i));
            if (purchase != null) {
                purchases.add(purchase);
            }
        }
        return purchases;
    }

    /** Uses up an in-app purchase so it can be bought again; the listener is called on the main thread. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The store call blocks, so it runs here; a missing service becomes -1001 without
                // calling the store.
                int response = service == null ? IABHELPER_NOT_SET_UP
                        : service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
                final IabResult result = new IabResult(response, "Consume " + purchase.getSku());
                // Posted to the main looper so the listener can work with the UI and start further
                // flows there.
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    /** Ends a purchase flow that is waiting, and unbinds from the store. */
    public void dispose() {
        // A result that arrives after this is not matched, since handleActivityResult needs a
        // pending listener.
        purchaseListener = null;
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        // Set to null even when nothing was bound, so isSetupDone turns false.
        service = null;
    }

    /**
     * Returns the parsed purchase only when the SHA1withRSA signature over the JSON's UTF-8 bytes
     * checks out against the licence key; otherwise returns null.
     */
    private Purchase verified(String itemType, String json, String signature) {
        try {
            // The key is decoded again on each call, so a malformed key throws here and every
            // purchase then fails verification.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(json.getBytes("UTF-8"));
            if (verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
                return new Purchase(itemType, json, signature);
            }
        } catch (Exception e) {
            KLog.w(this, "KIWI_SDK_PP_GOOGLE", "Purchase not verified: {0}", e.getMessage());
        }
        return null;
    }
}
