package com.drabeza.directbilling;

import android.content.Context;
import android.content.Intent;

import com.drabeza.directbilling.anylitics.AnalyticsEventLogger;
import com.drabeza.directbilling.business.manager.KiwiManager;
import com.drabeza.directbilling.model.DirectBillingProduct;
import com.drabeza.directbilling.presentation.DirectBillingFlowActivity;
import com.drabeza.kiwi.sdk.api.KiwiSDK;

/**
 * The direct billing SDK: a card purchase flow (e-mail, sign-in, card) over the Kiwi SDK. Results
 * reach the caller through the callbacks registered on FlowManager.
 */
public final class DirectBillingSDK {

    /** Request codes of the flow start here (DirectBilling, GooglePlayPurchase). */
    private static final int CALLBACK_REQUEST_CODE_OFFSET = 2864;

    private static boolean sdkInitialized;
    private static Context applicationContext;
    private static AnalyticsEventLogger analyticsEventLogger;
    private static String language;
    private static String country;

    private DirectBillingSDK() {
    }

    /** Takes the application context; the first Kiwi SDK given stays in use for the process. */
    public static synchronized void sdkInitialize(Context context, KiwiSDK kiwiSDK) {
        sdkInitialized = true;
        applicationContext = context.getApplicationContext();
        KiwiManager.getInstance().initialize(kiwiSDK);
    }

    public static boolean isInitialized() {
        return sdkInitialized;
    }

    /** Starts the purchase of the product, with the e-mail form unless an e-mail is given. */
    public static void startDirectBillingFlow(String email, DirectBillingProduct product) {
        Validate.sdkInitialized();
        Intent intent = new Intent(applicationContext, DirectBillingFlowActivity.class)
                .putExtra(DirectBillingFlowActivity.PRODUCT_EXTRA, product)
                .putExtra(DirectBillingFlowActivity.USER_EMAIL_EXTRA, email)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(intent);
    }

    public static KiwiSDK getKiwiSDK() {
        Validate.sdkInitialized();
        return KiwiManager.getKiwiSDK();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static int getCallbackRequestCodeOffset() {
        Validate.sdkInitialized();
        return CALLBACK_REQUEST_CODE_OFFSET;
    }

    public static AnalyticsEventLogger getAnalyticsEventLogger() {
        return analyticsEventLogger;
    }

    public static void setAnalyticsEventLogger(AnalyticsEventLogger logger) {
        analyticsEventLogger = logger;
    }

    /** The language the flow is shown in; null keeps the device's. */
    public static String getLanguage() {
        return language;
    }

    public static void setLanguage(String language) {
        DirectBillingSDK.language = language == null ? null : language.toLowerCase();
    }

    public static String getCountry() {
        return country;
    }

    public static void setCountry(String country) {
        DirectBillingSDK.country = country == null ? null : country.toUpperCase();
    }
}
