/*
 * Fetches this install's user information from the Kiwi SDK by calling get() on what
 * retrieveLocalInformation returns, letting any exception reach the caller.
 */
package com.drabeza.kiwi.sdk.provider.purchase.core.util;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.model.UserInfo;

/**
 * This install's ids, for a purchase request.
 */
public final class KiwiUserInfoHelper {

    private KiwiUserInfoHelper() {
    }

    public static UserInfo retrieveUserInfo(KiwiSDK kiwiSDK) throws Exception {
        return kiwiSDK.user().retrieveLocalInformation().get();
    }
}
