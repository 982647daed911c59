package com.drabeza.kiwi.sdk.api;

import com.drabeza.kiwi.sdk.api.model.DiscoverGeolocationListener;
import com.drabeza.kiwi.sdk.api.model.Geolocation;
import com.drabeza.kiwi.sdk.api.model.PromocodeValidateListener;

/**
 * The server's services: where the device is, and promo codes. Listeners are called on the SDK's
 * worker threads.
 */
public class KiwiServicesManagement {

    private final KiwiClient client;

    KiwiServicesManagement(KiwiClient client) {
        this.client = client;
    }

    /** The country of the address the server sees the request come from. */
    public void discoverCurrentCountry(final DiscoverGeolocationListener listener) {
        client.execute(() -> {
            KiwiReply reply = client.post("geolocation/country", client.body());
            if (reply == null || reply.countryCode == null) {
                listener.onError();
            } else {
                listener.onSuccess(new Geolocation(reply.countryCode), reply.anonymizedAddress);
            }
        });
    }

    /** onSuccess with what the code gives, onInvalid for an unknown or used-up code. */
    public void validate(final String code, final PromocodeValidateListener listener) {
        client.execute(() -> {
            KiwiReply reply = client.post("promocode/validate", client.body("code", code));
            if (reply == null) {
                listener.onError();
            } else if ("VALID".equals(reply.status)) {
                listener.onSuccess(reply.promocodeInfo);
            } else if ("INVALID".equals(reply.status)) {
                listener.onInvalid();
            } else {
                listener.onError();
            }
        });
    }
}
