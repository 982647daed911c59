/*
 * True when the permission is granted to this app or, during a binder call, to the calling
 * process.
 */
package com.drabeza.playkids.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionsHelper {

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
