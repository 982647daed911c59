package com.drabeza.kiwi.sdk.api;

import com.drabeza.kiwi.sdk.api.model.DiscoverGeolocationListener;
import com.drabeza.kiwi.sdk.api.model.Geolocation;
import com.drabeza.kiwi.sdk.api.model.PromocodeValidateListener;
import com.drabeza.kiwi.sdk.api.model.Scenario;

/**
 * The server's services: where the device is, promo codes, the content scenario and feedback.
 * Listeners are called on the SDK's worker threads; the other calls wait for the server.
 */
public class KiwiServicesManagement {

    private final KiwiClient client;

    KiwiServicesManagement(KiwiClient client) {
        this.client = client;
    }

    /** The country of the address the server sees the request come from. */
    public void discoverCurrentCountry(final DiscoverGeolocationListener listener) {
        client.execute(new Runnable() {
            @Override
            public void run() {
                KiwiReply reply = client.post("geolocation/country", client.body());
                if (reply == null || reply.countryCode == null) {
                    listener.onError();
                } else {
                    listener.onSuccess(new Geolocation(reply.countryCode), reply.anonymizedAddress);
                }
            }
        });
    }

    /** onSuccess with what the code gives, onInvalid for an unknown or used-up code. */
    public void validate(final String code, final PromocodeValidateListener listener) {
        client.execute(new Runnable() {
            @Override
            public void run() {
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
            }
        });
    }

    /** The scenario that the server picks for this user in that language, or null. */
    public Scenario retrieveScenario(String language) {
        KiwiReply reply = client.post("scenario", client.body("language", language));
        return reply == null ? null : reply.scenario;
    }

    /** Stores a scenario (its JSON) on the server under that id; whether the server took it. */
    public boolean updateScenario(Long scenarioId, String scenarioJson) {
        KiwiReply reply = client.post("scenario/update", client.body("scenario_id", scenarioId, "scenario", scenarioJson));
        return reply != null && "SUCCESS".equals(reply.status);
    }

    /** Sends the user's opinion of the app; whether the server took it. */
    public boolean sendFeedback(int liked, int shareWithFriend, String email, String message, String extraData) {
        KiwiReply reply = client.post("feedback", client.body("liked", liked, "share_with_friend", shareWithFriend,
                "email", email, "message", message, "extra_data", extraData));
        return reply != null && "SUCCESS".equals(reply.status);
    }
}
