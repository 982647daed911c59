package com.drabeza.kiwi.sdk.api.model;

/**
 * The country the device is in, as the server sees its address.
 */
public interface DiscoverGeolocationListener {

    void onSuccess(Geolocation geolocation, String anonymizedAddress);

    void onError();
}
