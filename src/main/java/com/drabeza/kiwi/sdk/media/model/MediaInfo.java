/*
 * Holds a campaign id and network set through chained setters, with value equality over both
 * fields. Two instances with the same id and network are equal and hash alike, even when either
 * field is null.
 */
package com.drabeza.kiwi.sdk.media.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.io.Serializable;

/**
 * The campaign that brought the user into the app, sent with purchases and events.
 */
@Keep
public class MediaInfo implements Serializable {

    private String campaignId;
    private String campaignNetwork;

    public MediaInfo withCampaignId(String campaignId) {
        this.campaignId = campaignId;
        return this;
    }

    public MediaInfo withCampaignNetwork(String campaignNetwork) {
        this.campaignNetwork = campaignNetwork;
        return this;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getCampaignNetwork() {
        return campaignNetwork;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof rejects null and accepts subclasses, so equals(null) returns false.
        if (!(o instanceof MediaInfo)) {
            return false;
        }
        MediaInfo other = (MediaInfo) o;
        return java.util.Objects.equals(campaignId, other.campaignId)
                && java.util.Objects.equals(campaignNetwork, other.campaignNetwork);
    }

    @Override
    public int hashCode() {
        // Objects.hash combines the same two fields that equals compares, counting null as 0, so
        // equal objects get equal hashes.
        return java.util.Objects.hash(campaignId, campaignNetwork);
    }

    @Override
    public String toString() {
        return "MediaInfo{campaignId='" + campaignId + "', campaignNetwork='" + campaignNetwork + "'}";
    }
}
