package com.drabeza.kiwi.sdk.api;

import android.content.Context;
import android.content.Intent;

import com.drabeza.kiwi.sdk.sync.SyncJobCreator;
import com.drabeza.kiwi.sdk.sync.SyncJobManagerService;
import com.drabeza.kiwi.sdk.util.log.KLog;
import com.drabeza.kiwi.sdk.util.proguard.Keep;
import com.evernote.android.job.JobManager;

/**
 * Builds the SDK: {@code KiwiSDKBuilder.create().withContext(context).build()}.
 */
@Keep
public class KiwiSDKBuilder {

    private static boolean syncStarted;

    private Context context;

    public static KiwiSDKBuilder create() {
        return new KiwiSDKBuilder();
    }

    public KiwiSDKBuilder withContext(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    /**
     * The SDK. On the first build of an install it also makes the install's ids and registers
     * them (on later builds too, until the server has them); on the first build of a process it
     * sets the periodic syncs going.
     */
    public KiwiSDK build() {
        if (context == null) {
            throw new IllegalStateException("KiwiSDKBuilder needs a context");
        }
        KiwiSDK sdk = new KiwiSDK(context);
        sdk.user().install();
        startSync(context);
        return sdk;
    }

    private static synchronized void startSync(Context context) {
        if (syncStarted) {
            return;
        }
        syncStarted = true;
        try {
            JobManager.create(context).addJobCreator(new SyncJobCreator());
            SyncJobManagerService.enqueueWork(context, new Intent());
        } catch (RuntimeException e) {
            KLog.e(KiwiSDKBuilder.class, "KIWI_SDK", "Periodic sync not started: {0}", e.getMessage(), e);
        }
    }
}
