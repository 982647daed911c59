package com.drabeza.kiwi.sdk.context.system;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What the SDK asks of the device.
 */
public class SystemInformation {

    private final Context context;

    public SystemInformation(Context context) {
        this.context = context;
    }

    /** Whether the app holds that permission. */
    public boolean checkPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
