/*
 * Implements the Movistar AR purchase interface with canned responses. Each reply is delivered
 * through the callback on the main thread after a background sleep of about three seconds.
 * checkAuth and cancel fail on their first call and succeed afterwards. That first-try state lives
 * in static flags that the constructor loads from shared preferences and that each reply writes
 * back. subscribeWithAuthentication always reports a pin code waiting timeout.
 */
package com.drabeza.playkids.mocks;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.KiwiPurchaseMovistarAr;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.AuthRequest;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.AuthResponse;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CancelRequest;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CancelResponse;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CancelResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CheckAuthRequest;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CheckAuthResponse;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.CheckAuthResponseStatus;
import com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.api.model.ResponseCallback;

public class KiwiPurchaseMovistarArMock implements KiwiPurchaseMovistarAr {

    private static final String LOG_TAG = "KiwiPMoArMock";
    /**
     * Delay in milliseconds before each reply.
     */
    private static final long TIME_TO_WAIT = 3000; // in milis
    /**
     * Static and public, so all instances share these flags, and every constructor call reloads
     * them from preferences.
     */
    public static boolean checkAuthFirstTry = true;
    public static boolean cancelFirstTry = true;

    private final SharedPreferences sharedPreferences;

    /**
     * Preference keys that carry the first-try state across app restarts.
     */
    private static String PREF_CHECKAUTH_FIRST_TRY = "MoArMockCheckAuthFirstTry";
    private static String PREF_CANCEL_FIRST_TRY = "MoArMockCancelFirstTry";


    public KiwiPurchaseMovistarArMock(final SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
        checkAuthFirstTry = sharedPreferences.getBoolean(PREF_CHECKAUTH_FIRST_TRY, true);
        cancelFirstTry = sharedPreferences.getBoolean(PREF_CANCEL_FIRST_TRY, true);
    }


    @Override
    public void auth(AuthRequest authRequest, final ResponseCallback<AuthResponse> responseCallback) {

    }

    @Override
    public void checkAuth(CheckAuthRequest checkAuthRequest, final ResponseCallback<CheckAuthResponse> responseCallback) {
        // Runs on the thread pool executor, so several pending calls wait in parallel instead of
        // queuing one after another on AsyncTask's serial default.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // An interrupted sleep is only printed, and the reply is still sent, just
                    // earlier.
                    Thread.sleep(TIME_TO_WAIT);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                CheckAuthResponse checkAuthResponse;
                // On the first call the flag is set false in memory and in preferences, and
                // NO_SUBSCRIPTION_FOUND_ON_SBS is reported as an error. On the next call the key
                // is removed, so a newly constructed instance reads the default true again. This
                // process keeps the static flag false, so its later calls keep succeeding.
                if (checkAuthFirstTry) {
                    checkAuthFirstTry = false;
                    sharedPreferences.edit().putBoolean(PREF_CHECKAUTH_FIRST_TRY, false).apply();
                    checkAuthResponse = new CheckAuthResponse(CheckAuthResponseStatus.NO_SUBSCRIPTION_FOUND_ON_SBS, "");
                    responseCallback.onError(checkAuthResponse);
                } else {
                    sharedPreferences.edit().remove(PREF_CHECKAUTH_FIRST_TRY).apply();
                    checkAuthResponse = new CheckAuthResponse(CheckAuthResponseStatus.SUBSCRIPTION_CREATED, "");
                    responseCallback.onSuccess(checkAuthResponse);
                }
                Log.i(LOG_TAG, "checkAuth response: " + checkAuthResponse);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);

    }

    @Override
    public void cancel(CancelRequest cancelRequest, final ResponseCallback<CancelResponse> responseCallback) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(TIME_TO_WAIT);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                CancelResponse cancelResponse;
                // Follows the checkAuth pattern: the first call errors with
                // SUBSCRIPTION_STILL_ACTIVE_ON_SBS, later calls succeed with
                // SUBSCRIPTION_CANCELLED, and a success clears the stored key.
                if (cancelFirstTry) {
                    cancelFirstTry = false;
                    sharedPreferences.edit().putBoolean(PREF_CANCEL_FIRST_TRY, false).apply();
                    cancelResponse = new CancelResponse(CancelResponseStatus.SUBSCRIPTION_STILL_ACTIVE_ON_SBS, "");
                    responseCallback.onError(cancelResponse);
                } else {
                    sharedPreferences.edit().remove(PREF_CANCEL_FIRST_TRY).apply();
                    cancelResponse = new CancelResponse(CancelResponseStatus.SUBSCRIPTION_CANCELLED, "");
                    responseCallback.onSuccess(cancelResponse);
                }
                Log.i(LOG_TAG, "cancel response: " + cancelResponse);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);

    }

    /**
     * Ignores both arguments and has no first-try state; after the delay it always reports
     * PIN_CODE_WAITING_TIMEOUT through onError.
     */
    @Override
    public void subscribeWithAuthentication(CheckAuthRequest checkAuthRequest, Integer integer, final ResponseCallback<CheckAuthResponse> responseCallback) {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(TIME_TO_WAIT);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                CheckAuthResponse checkAuthResponse = new CheckAuthResponse(CheckAuthResponseStatus.PIN_CODE_WAITING_TIMEOUT, "");
                Log.i(LOG_TAG, "subscribeWithAuthentication response: " + checkAuthResponse);
                responseCallback.onError(checkAuthResponse);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);

    }
}
