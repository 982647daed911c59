/*
 * Holds the SDK log tag and the Apolo subscription endpoint URLs as string constants; each
 * endpoint is built by appending a path under /api/1.0/subscription/apolo/ to APOLO_ENDPOINT.
 */
package com.drabeza.kiwi.sdk.provider.purchase.apolo.context;

public class KiwiPurchaseApoloConfig {
    public static final String LOGTAG = "KIWI_SDK_PP_APL";

    /**
     * Base for all six endpoint constants below; because they are concatenated from it, changing
     * it moves every endpoint together.
     */
    public static final String APOLO_ENDPOINT = "https://store.vendor.example";

    // Endpoint de autenticacao do Apolo
    public static final String APOLO_AUTH_ENDPOINT = APOLO_ENDPOINT + "/api/1.0/subscription/apolo/auth";

    // Endpoints de subscription do Apolo
    public static final String APOLO_CREATE_MASTER_SUBSCRIPTION_ENDPOINT = APOLO_ENDPOINT + "/api/1.0/subscription/apolo/create_master_subscription";
    /**
     * Each operation has its own path segment, so the request type is chosen by which constant the
     * caller uses.
     */
    public static final String APOLO_CREATE_CHILD_SUBSCRIPTION_ENDPOINT = APOLO_ENDPOINT + "/api/1.0/subscription/apolo/create_child_subscription";
    public static final String APOLO_UPGRADE_SUBSCRIPTION_PACKAGE_ENDPOINT = APOLO_ENDPOINT + "/api/1.0/subscription/apolo/upgrade_package";
    public static final String APOLO_DOWNGRADE_SUBSCRIPTION_PACKAGE_ENDPOINT = APOLO_ENDPOINT + "/api/1.0/subscription/apolo/downgrade_package";
    public static final String APOLO_CANCEL_CHILD_SUBSCRIPTION_ENDPOINT = APOLO_ENDPOINT + "/api/1.0/subscription/apolo/cancel_child_subscription";
    public static final String APOLO_RESTORE_SUBSCRIPTION_ENDPOINT = APOLO_ENDPOINT + "/api/1.0/subscription/apolo/restore_subscription";

}
