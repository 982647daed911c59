/*
 * Resolves the base URL of the purchase web service once and builds the three operation URLs from
 * it. The first getInstance call chooses the base: in sandbox mode it reads the
 * purchase.customEndpoint manifest metadata, otherwise it uses the built-in default. Later calls
 * return that same instance and do not read the KiwiSDK argument. Each getter appends a fixed path
 * to the base, e.g. the default base followed by /api/1.0/customer/vindi/create.
 */
package com.drabeza.kiwi.sdk.provider.purchase.vindi.context;

import com.drabeza.kiwi.sdk.api.KiwiSDK;

public class KiwiPurchaseVindiConfig {

    public static final String LOGTAG = "KIWI_SDK_PP_VINDI";

    private static KiwiPurchaseVindiConfig instance;
    private String kiwiWSPurchaseEndpoint;

    private static final String KIWI_WS_PURCHASE_DEFAULT_ENDPOINT = "https://purchase.sdk-host.example";
    private static final String VINDI_CREATE_CUSTOMERS_ENDPOINT = "/api/1.0/customer/vindi/create";
    private static final String VINDI_PAYMENT_PROFILE_ENDPOINT = "/api/1.0/customer/vindi/paymentProfile";
    private static final String VINDI_CREATE_SUBSCRIPTION_ENDPOINT = "/api/1.0/subscription/vindi/create";

    private KiwiPurchaseVindiConfig(final KiwiSDK kiwiSDK) {

        if (kiwiSDK.config().isSandboxEnabled()) {
            // In sandbox mode the base comes from app metadata, so requests go to whatever host
            // the manifest names.
            this.kiwiWSPurchaseEndpoint = kiwiSDK.config().getManifestMetadata("purchase.customEndpoint");
        } else {
            this.kiwiWSPurchaseEndpoint = KIWI_WS_PURCHASE_DEFAULT_ENDPOINT;
        }

    }

    public static KiwiPurchaseVindiConfig getInstance(final KiwiSDK kiwiSDK) {
        if (instance == null) {
            instance = new KiwiPurchaseVindiConfig(kiwiSDK);
        }
        return instance;
    }

    /**
     * Joins the base and the path as plain strings, so a base ending in a slash gives a double
     * slash before /api.
     */
    public String getCreateCustomersEndpoint() {
        return kiwiWSPurchaseEndpoint + VINDI_CREATE_CUSTOMERS_ENDPOINT;
    }

    public String getAddPaymentProfileEndpoint() {
        return kiwiWSPurchaseEndpoint + VINDI_PAYMENT_PROFILE_ENDPOINT;
    }

    public String getCreateSubscriptionEndpoint() {
        return kiwiWSPurchaseEndpoint + VINDI_CREATE_SUBSCRIPTION_ENDPOINT;
    }

}
