/*
 * Answers connectivity questions from the ConnectivityManager's active network: connected at all,
 * over Wi-Fi, or over mobile data. Each call reads the active network again. A missing manager or
 * no active network gives false.
 */
package com.drabeza.playkids.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommunicationUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo network = activeNetwork(context);
        return network != null && network.isConnected();
    }

    public static boolean isConnectedViaWifi(Context context) {
        NetworkInfo network = activeNetwork(context);
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isConnectedVia3G(Context context) {
        NetworkInfo network = activeNetwork(context);
        // TYPE_MOBILE covers any mobile data network, not only 3G.
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
