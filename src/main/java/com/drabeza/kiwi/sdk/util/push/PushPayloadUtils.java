package com.drabeza.kiwi.sdk.util.push;

import android.content.Intent;

import com.drabeza.kiwi.sdk.media.model.MediaInfo;
import com.drabeza.kiwi.sdk.push.model.PushParameter;
import com.drabeza.kiwi.sdk.util.JsonUtils;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.util.Map;

import obsf.wp;

@Keep
public class PushPayloadUtils {

    private static wp<Map<String, String>> stringStringMapTypeRef =
            new wp<Map<String, String>>() {};

    /**
     * Check if there is mediaInfo inside the payload information. If it is present will return the mediaInfo model created with it.
     * @param intent with the payload as an intent extra
     * @return MediaInfo model if there is mediainfo within the payload, null otherwise
     */
    public static MediaInfo extractMediaInfoFromPushPayload(Intent intent) {
        String readValue = intent.getStringExtra(PushParameter.KIWI_PAYLOAD_EXTRA.getKeyName());

        if (readValue != null && !readValue.trim().isEmpty()) {

            final Map<String, String> parametersFromJson = JsonUtils.readValue(readValue, stringStringMapTypeRef);

            if (parametersFromJson != null) {

                String kiwiId = parametersFromJson.get(PushParameter.CAMPAIGN_ID.getKeyName());
                String kiwiNetwork = parametersFromJson.get(PushParameter.CAMPAIGN_NETWORK.getKeyName());

                if (kiwiId != null && !kiwiId.trim().isEmpty()) {
                    return new MediaInfo()
                            .withCampaignId(kiwiId)
                            .withCampaignNetwork(kiwiNetwork);
                }
            }
        }

        return null;
    }

    /**
     * Extracts the parameters from the given push notification as a Map of key and values
     */
    public static Map<String, String> extractParametersFromIntent(Intent intent) {
        String jsonString = intent.getStringExtra(PushParameter.JSON_EXTRA.getKeyName());

        if (jsonString != null && ! jsonString.isEmpty()) {
            return JsonUtils.readValue(jsonString, stringStringMapTypeRef);
        }

        return null;
    }
}
