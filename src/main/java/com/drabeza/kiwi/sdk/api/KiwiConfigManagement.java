package com.drabeza.kiwi.sdk.api;

import android.content.Context;

import obsf.ec;

/**
 * The SDK's settings, from the app's manifest meta-data: kiwi.applicationKey identifies the app to
 * the server, kiwi.sandboxEnabled (true or false) selects the providers' sandbox endpoints.
 */
public class KiwiConfigManagement {

    private final Context context;

    KiwiConfigManagement(Context context) {
        this.context = context;
    }

    public String getApplicationKey() {
        return getManifestMetadata("kiwi.applicationKey");
    }

    public boolean isSandboxEnabled() {
        return Boolean.parseBoolean(getManifestMetadata("kiwi.sandboxEnabled"));
    }

    /** The meta-data of that name, as text, or null. */
    public String getManifestMetadata(String key) {
        return ec.a(context).a(key);
    }
}
