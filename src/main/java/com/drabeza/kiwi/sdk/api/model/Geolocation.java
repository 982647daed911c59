/*
 * Holds one country code, set once in the constructor and read only through its getter.
 */
package com.drabeza.kiwi.sdk.api.model;

/**
 * Where the device is.
 */
public class Geolocation {

    private final String countryCode;

    public Geolocation(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
