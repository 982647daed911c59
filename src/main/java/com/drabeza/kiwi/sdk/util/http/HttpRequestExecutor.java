package com.drabeza.kiwi.sdk.util.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabeza.kiwi.sdk.util.log.KLog;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Runs a request's work on the calling thread, unless the device has no network.
 */
public final class HttpRequestExecutor {

    private HttpRequestExecutor() {
    }

    /**
     * The work's result, or valueIfUnavailable when there is no network or the server can't be
     * reached. Any other failure of the work is thrown on.
     */
    public static <T> T postRequest(String requestName, Context context, T valueIfUnavailable, Callable<T> work) {
        if (!isConnected(context)) {
            KLog.w(HttpRequestExecutor.class, "KIWI_SDK", "No network for request {0}", requestName);
            return valueIfUnavailable;
        }
        try {
            return work.call();
        } catch (IOException e) {
            KLog.w(HttpRequestExecutor.class, "KIWI_SDK", "Request {0} failed: {1}", requestName, e.getMessage());
            return valueIfUnavailable;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("Request " + requestName + " failed", e);
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
