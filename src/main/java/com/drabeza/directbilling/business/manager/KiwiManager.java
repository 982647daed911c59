package com.drabeza.directbilling.business.manager;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.KiwiSDKBuilder;

/**
 * <code>KiwiManager</code> is a <b>Singleton</b> class that holds the shared KiwiSDK instance
 */
public class KiwiManager {

    /**
     * Static and shared by all callers; it stays null until one of the initialize methods sets it.
     */
    private static KiwiSDK kiwiSDK = null;
    private static KiwiManager instance = null;

    /**
     * Declared private to prevent instantiation
     */
    private KiwiManager() {

    }

    /**
     * Used to get the shared KiwiSDK instance
     *
     * @return a KiwiSDK instance returned
     */
    public static KiwiSDK getKiwiSDK() {
        return kiwiSDK;
    }

    /**
     * Used to get the single instance of KiwiManager
     *
     * @return a KiwiManager instance returned
     */
    public static KiwiManager getInstance() {
        if (instance == null) {
            instance = new KiwiManager();
        }
        return instance;
    }

    /**
     * Builds a KiwiSDK instance if none is available yet
     */
    public void initialize(Context context) {
        // The first initialization wins; later calls, even with another context, leave the
        // existing instance in place.
        if (kiwiSDK == null) {
            kiwiSDK = KiwiSDKBuilder.create()
                    .withContext(context)
                    .build();
        }
    }

    /**
     * Uses the given KiwiSDK instance if none is available yet
     */
    public void initialize(KiwiSDK kiwiInstance) {
        // A passed instance is ignored once one exists, including one built from a context;
        // passing null leaves it unset for a later call.
        if (kiwiSDK == null) {
            kiwiSDK = kiwiInstance;
        }
    }
}
