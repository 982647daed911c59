package com.drabeza.playkids.unityInterfaces;

import com.drabeza.playkids.KiwiPlugin;

import java.util.Locale;

/**
 * The interface used by Unity to resolve location codes.
 */
public class LocationResolverPluginUnityInterface {

    /**
     * Asks the KiwiPlugin to retrieve the country; the result is delivered
     * to the given Unity callbacks.
     *
     * @param callbackObjectName        Name of the callback object, used in Unity to access the object.
     * @param callbackSuccessMethodName Name of the success callback method.
     * @param callbackErrorMethodName   Name of the error callback method.
     */
    public static void retrieveLocationCode (String callbackObjectName,
                                             String callbackSuccessMethodName,
                                             String callbackErrorMethodName) {
        // Nothing is returned here. Unity must wait for one of the named success or error
        // callbacks.
        KiwiPlugin.instance().retrieveCountry(callbackObjectName, callbackSuccessMethodName,
                callbackErrorMethodName);
    }



    /**
     * Returns the country code of the device's default locale.
     *
     * @return the location code
     */
    public static String retrieveDeviceLocationCode() {

        // Synchronous, unlike retrieveLocationCode, and based only on the default locale. It is an
        // empty string when that locale has no country.
        String country = Locale.getDefault().getCountry();
        return country;
    }
}
