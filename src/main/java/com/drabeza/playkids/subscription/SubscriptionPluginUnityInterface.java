package com.drabeza.playkids.subscription;

/*
* This class just offer a static interface to be called directly from unity.
* The plugin is actually a singleton and this class just map the static calls issued by unity with the actual singleton implementation.
* */
public class SubscriptionPluginUnityInterface {

    /**
     * Each method passes its arguments to the singleton unchanged and returns the singleton's
     * result as is.
     */
    public static void registerSubscriptionWithGoogle(String sku) {
        SubscriptionPlugin.instance().registerSubscriptionWithGoogle(sku);
    }

    public static void registerSubscriptionWithMozcaFortumo(String sku) {
        SubscriptionPlugin.instance().registerSubscriptionWithMozcaFortumo(sku);
    }

    public static void syncSubscription() {
        SubscriptionPlugin.instance().syncSubscription();
    }

    /**
     * This method is private, unlike the others, so it is not part of the static interface this
     * class exposes.
     */
    private static void fetchSubscriptions() {
        SubscriptionPlugin.instance().fetchSubscriptions();
    }

    public static void checkSubscriptions() {
        SubscriptionPlugin.instance().checkSubscriptions();
    }

    public static void restoreSubscriptionWithGoogle(String sku) {
        SubscriptionPlugin.instance().restoreSubscriptionWithGoogle(sku);
    }

    public static void restoreSubscriptionWithMozcaFortumo(String sku) {
        SubscriptionPlugin.instance().restoreSubscriptionWithMozcaFortumo(sku);
    }

    public static void validateGiftcard(String content) {
        SubscriptionPlugin.instance().validateGiftcard(content);
    }

    public static String getSubscriptionType() {
        return SubscriptionPlugin.instance().getSubscriptionType();
    }

    public static long getSubscriptionExpiresAtSeconds() {
        return SubscriptionPlugin.instance().getSubscriptionExpiresAtSeconds();
    }

    public static String getSubscriptionExpirationString() {
        return SubscriptionPlugin.instance().getSubscriptionExpirationString();
    }
}
