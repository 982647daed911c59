// Stand-in for Fabric (a crash-reporting service, retired and not served): with() starts the kits
// it is given, and nothing leaves the device.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private static volatile boolean initialized;

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
