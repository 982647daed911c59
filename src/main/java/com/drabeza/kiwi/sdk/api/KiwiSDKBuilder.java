package com.drabeza.kiwi.sdk.api;

import android.content.Context;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Builds the SDK: {@code KiwiSDKBuilder.create().withContext(context).build()}.
 */
@Keep
public class KiwiSDKBuilder {

    private Context context;

    public static KiwiSDKBuilder create() {
        return new KiwiSDKBuilder();
    }

    public KiwiSDKBuilder withContext(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    /** The SDK; on the first build of an install it also makes the install's ids and registers them. */
    public KiwiSDK build() {
        if (context == null) {
            throw new IllegalStateException("KiwiSDKBuilder needs a context");
        }
        KiwiSDK sdk = new KiwiSDK(context);
        sdk.user().install();
        return sdk;
    }
}
