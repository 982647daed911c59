package com.drabeza.directbilling;

import com.drabeza.directbilling.exception.DirectBillingSDKNotInitializedException;

/**
 * Checks of the direct billing SDK's state and arguments.
 */
public final class Validate {

    private Validate() {
    }

    public static void sdkInitialized() {
        if (!DirectBillingSDK.isInitialized()) {
            throw new DirectBillingSDKNotInitializedException(
                    "The SDK has not been initialized, make sure to call DirectBillingSDK.sdkInitialize() first.");
        }
    }

    public static void notNull(Object arg, String name) {
        if (arg == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }
}
