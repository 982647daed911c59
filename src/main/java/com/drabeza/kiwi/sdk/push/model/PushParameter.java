package com.drabeza.kiwi.sdk.push.model;

/**
 * The extras of a Kiwi push and the keys inside its payload.
 */
public enum PushParameter {
    KIWI_PAYLOAD_EXTRA("kiwi"),
    CAMPAIGN_ID("campaign_id"),
    CAMPAIGN_NETWORK("campaign_network"),
    JSON_EXTRA("json");

    private final String keyName;

    PushParameter(String keyName) {
        this.keyName = keyName;
    }

    public String getKeyName() {
        return keyName;
    }
}
