package com.drabeza.kiwi.sdk.provider.purchase.core.util;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.model.account.AccountProfile;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountProfileListener;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountResponse;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The signed-in account, fetched from the server, for a purchase that needs one.
 */
public final class KiwiAccountHelper {

    private KiwiAccountHelper() {
    }

    /** The account's profile; null when no account is signed in or it can't be fetched. */
    public static AccountProfile retrieveAccountProfile(KiwiSDK kiwiSDK) throws Exception {
        final AtomicReference<AccountProfile> profile = new AtomicReference<>();
        kiwiSDK.account().fetchAccountProfile(new FetchAccountProfileListener() {
            @Override
            public void onSuccess(AccountProfile accountProfile) {
                profile.set(accountProfile);
            }

            @Override
            public void onError(FetchAccountResponse response) {
            }
        }).get();
        return profile.get();
    }
}
