/*
 * Static entry points called from Unity to start an in-app purchase flow; each method forwards its
 * eight string arguments, unchanged and in the same order, to the same-named static method of
 * DirectIABPlugin, including the Unity callback object name and the success and cancel method
 * names used to report back.
 */
package com.drabeza.playkids.unityInterfaces;

import com.drabeza.playkids.plugins.DirectIABPlugin;

/**
 * The interface used by Unity to access the underlying DirectIABPlugin.
 */
public class DirectIABPluginUnityInterface {

    /**
     * Vindi variant: sku, price, product name, period and email are all passed as strings, with no
     * parsing or checks done here.
     */
    public static void startVindiIABFlow (String callbackObjectName,
                                          String successCallbackMethodName,
                                          String cancelCallbackMethodName,
                                          String sku,
                                          String priceValue,
                                          String productName,
                                          String period,
                                          String email) {

        DirectIABPlugin.startVindiIABFlow(callbackObjectName, successCallbackMethodName,cancelCallbackMethodName,
                sku, priceValue, productName,period,email);
    }

    /**
     * Stripe variant; it takes the same argument list and order as the Vindi one and differs only
     * in the plugin method called.
     */
    public static void startStripeIABFlow (String callbackObjectName,
                                          String successCallbackMethodName,
                                          String cancelCallbackMethodName,
                                          String sku,
                                          String priceValue,
                                          String productName,
                                          String period,
                                          String email) {

        DirectIABPlugin.startStripeIABFlow(callbackObjectName, successCallbackMethodName,cancelCallbackMethodName,
                sku, priceValue, productName,period,email);
    }
}
