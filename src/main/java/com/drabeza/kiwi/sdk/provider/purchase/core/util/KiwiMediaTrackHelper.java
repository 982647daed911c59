package com.drabeza.kiwi.sdk.provider.purchase.core.util;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.media.model.MediaInfo;

/**
 * The campaign of this session, for a purchase request.
 */
public final class KiwiMediaTrackHelper {

    private KiwiMediaTrackHelper() {
    }

    /** The campaign last tracked, or null. */
    public static MediaInfo retrieveMediaInfo(KiwiSDK kiwiSDK) {
        return kiwiSDK.analytics().getSessionMediaInfo();
    }
}
