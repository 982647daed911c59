package com.drabeza.kiwi.sdk.api;

import android.content.Context;

import com.drabeza.kiwi.sdk.util.log.KLog;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * The Kiwi SDK: this install's identity, its subscriptions, the user's account and sign-in, and
 * the server's services. Built by KiwiSDKBuilder; every instance of an app shares the state kept
 * on the device.
 */
@Keep
public class KiwiSDK {

    private final KiwiConfigManagement config;
    private final KiwiUserManagement user;
    private final KiwiSubscriptionManagement subscription;
    private final KiwiAccountManagement account;
    private final KiwiAuthManagement auth;
    private final KiwiServicesManagement services;
    private final KiwiAnalyticsManagement analytics;

    KiwiSDK(Context context) {
        config = new KiwiConfigManagement(context);
        KiwiClient client = new KiwiClient(context, config);
        user = new KiwiUserManagement(client);
        subscription = new KiwiSubscriptionManagement(client);
        account = new KiwiAccountManagement(client);
        auth = new KiwiAuthManagement(client);
        services = new KiwiServicesManagement(client);
        analytics = new KiwiAnalyticsManagement(client);
        if (!initializedSuccessfuly()) {
            KLog.e(this, "KIWI_SDK", "No kiwi.applicationKey in the manifest: the SDK can't talk to its server");
        }
    }

    /** Whether the SDK has what it needs to work: the app's key. */
    public boolean initializedSuccessfuly() {
        return config.getApplicationKey() != null;
    }

    public KiwiConfigManagement config() {
        return config;
    }

    public KiwiUserManagement user() {
        return user;
    }

    public KiwiSubscriptionManagement subscription() {
        return subscription;
    }

    public KiwiAccountManagement account() {
        return account;
    }

    public KiwiAuthManagement auth() {
        return auth;
    }

    /** E-mail and password sign-in: the same service as auth(). */
    public KiwiAuthManagement authEmailPassword() {
        return auth;
    }

    /** Phone number and PIN sign-in: the same service as auth(). */
    public KiwiAuthManagement authMsisdnPin() {
        return auth;
    }

    public KiwiServicesManagement services() {
        return services;
    }

    /** Promo codes: a service of services(). */
    public KiwiServicesManagement promocode() {
        return services;
    }

    public KiwiAnalyticsManagement analytics() {
        return analytics;
    }
}
