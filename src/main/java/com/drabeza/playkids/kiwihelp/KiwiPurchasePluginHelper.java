/*
 * Builds Kiwi SDK subscribe and cancel requests from a BasicSubscriptionRequest, and stores or
 * restores that request's three fields in the activity's shared preferences. Both builders read
 * the app install id and user id from the SDK's locally stored UserInfo, convert the carrier id
 * and MSISDN strings to long, and wrap a failed lookup in SubscriptionRequestCreationException.
 * The three persist overloads write the same three keys, so the last call wins.
 * getPersistentSubscriptionData reads them back into a BasicSubscriptionRequest.
 */
package com.drabeza.playkids.kiwihelp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.BaseSubscribeRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.CancelSubscriptionRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.SubscribeRequest;
import com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model.smt.SmtCreateSubscriptionRequest;
import com.drabeza.playkids.UnityPlayerActivity;

import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.math.NumberUtils;

public class KiwiPurchasePluginHelper {
    private static final String LOG_TAG = "KiwiPPluginHelper";

    private static final String SKU_PREF = "SKU_PREF";
    private static final String MSISDN_NUMBER_PREF = "MSISDN_NUMBER_PREF";
    private static final String CARRIER_ID_PREF = "CARRIER_ID_PREF";

    /**
     * Must be a UnityPlayerActivity, since getPreferences casts it.
     */
    private Context context;

    private KiwiSDK kiwiSdk;

    public KiwiPurchasePluginHelper(Context context, KiwiSDK kiwiSdk) {
        this.context = context;
        this.kiwiSdk = kiwiSdk;
    }

    /**
     * Blocks the caller until the local UserInfo futures complete; each of the two get() calls
     * waits on its own retrieval.
     */
    public SubscribeRequest createSubscribeRequest(BasicSubscriptionRequest basicRequest) {
        try {
            Log.i(LOG_TAG, "createSubscribeRequest - kiwi application key: " + kiwiSdk.config().getApplicationKey());

            // NumberUtils.toLong turns a null, blank or unparseable string into 0, so a carrier id
            // "abc" becomes 0 while "72405" becomes 72405; only input that has passed
            // SubscribeRequestValidator avoids the 0 case.
            SubscribeRequest subcribeRequest = (SubscribeRequest) ((SubscribeRequest) new SubscribeRequest(BaseSubscribeRequest.SubscribeMethod.SUBSCRIBE).withAppInstallId(((UserInfo) this.kiwiSdk.user().retrieveLocalInformation().get()).getAppInstallId())
                    .withUserId(((UserInfo) this.kiwiSdk.user().retrieveLocalInformation().get()).getUserId())
                    .withSku(basicRequest.getSku()))
                    .withCarrierId(NumberUtils.toLong(basicRequest.getCarrierId()))
                    .withMsisdn(NumberUtils.toLong(basicRequest.getMsisdn()));
            return subcribeRequest;
        } catch (InterruptedException e) {
            Log.e(LOG_TAG, "createSubscribeRequest - Error creating subcribe request", e);
            // Both checked failures of the future are rethrown unchecked with the cause kept, so
            // callers handle one exception type.
            throw new SubscriptionRequestCreationException("Subscription request couldn't be created", e);
        } catch (ExecutionException e) {
            Log.e(LOG_TAG, "createSubscribeRequest - Error creating subcribe request", e);
            throw new SubscriptionRequestCreationException("Subscription request couldn't be created", e);
        }
    }

    /**
     * Uses the same lookup and number conversion as createSubscribeRequest, plus fixed author
     * USER, origin APP and status CANCELLED_BY_USER, so every cancel built here is recorded as a
     * user cancel from the app.
     */
    public CancelSubscriptionRequest createCancelSubscriptionRequest(BasicSubscriptionRequest basicRequest) {
        try {
            CancelSubscriptionRequest cancelRequest = new CancelSubscriptionRequest()
                    .withAppInstallId(((UserInfo) this.kiwiSdk.user().retrieveLocalInformation().get()).getAppInstallId())
                    .withUserId(((UserInfo) this.kiwiSdk.user().retrieveLocalInformation().get()).getUserId())
                    .withSku(basicRequest.getSku())
                    .withCarrierId(NumberUtils.toLong(basicRequest.getCarrierId()))
                    .withMsisdn(NumberUtils.toLong(basicRequest.getMsisdn()))
                    .withAuthor(CancelSubscriptionRequest.Author.USER)
                    .withOrigin(CancelSubscriptionRequest.Origin.APP)
                    .withStatus(CancelSubscriptionRequest.CancelStatus.CANCELLED_BY_USER);

            return cancelRequest;
        } catch (InterruptedException e) {
            Log.e(LOG_TAG, "createCancelSubscriptionRequest - Error creating cancel subscription request", e);
            throw new SubscriptionRequestCreationException("Subscription cancel request couldn't be created", e);
        } catch (ExecutionException e) {
            Log.e(LOG_TAG, "createCancelSubscriptionRequest - Error creating cancel subscription request", e);
            throw new SubscriptionRequestCreationException("Subscription cancel request couldn't be created", e);
        }
    }

    public SharedPreferences getPreferences() {
        // Throws ClassCastException when the context given to the constructor is not a
        // UnityPlayerActivity.
        return ((UnityPlayerActivity) context).getPlaykidsSharedPreferences();
    }

    public void persistSubscriptionData(BasicSubscriptionRequest basicSubscriptionRequest) {
        // apply() writes to disk asynchronously but updates the in-memory preferences at once, so
        // an immediate getPersistentSubscriptionData sees the new values.
        getPreferences().edit()
                .putString(SKU_PREF, basicSubscriptionRequest.getSku())
                .putString(MSISDN_NUMBER_PREF, basicSubscriptionRequest.getMsisdn())
                .putString(CARRIER_ID_PREF, basicSubscriptionRequest.getCarrierId()).apply();
    }

    /**
     * Calls toString on the MSISDN and carrier id, so both must be non-null here, unlike in the
     * string overloads.
     */
    public void persistSubscriptionData(SmtCreateSubscriptionRequest smtCreateSubscriptionRequest) {
        getPreferences().edit()
                .putString(SKU_PREF, smtCreateSubscriptionRequest.getSku())
                .putString(MSISDN_NUMBER_PREF, smtCreateSubscriptionRequest.getMsisdn().toString())
                .putString(CARRIER_ID_PREF, smtCreateSubscriptionRequest.getCarrierId().toString()).apply();
    }

    public void persistSubscriptionData(String sku, String msisdn, String carrier) {
        Log.i(LOG_TAG, "persistSubscriptionData -  sku: " + sku + " msisdn: " + msisdn + " carrierId" + carrier);
        getPreferences().edit()
                .putString(SKU_PREF, sku)
                .putString(MSISDN_NUMBER_PREF, msisdn)
                .putString(CARRIER_ID_PREF, carrier).apply();
    }

    /**
     * Missing keys come back as empty strings, so a store that was never written yields a request
     * that validateBasic rejects with "SKU is required".
     */
    public BasicSubscriptionRequest getPersistentSubscriptionData() {
        SharedPreferences preferences = getPreferences();
        String sku = preferences.getString(SKU_PREF, "");
        String carrier = preferences.getString(CARRIER_ID_PREF, "");
        String msisdn = preferences.getString(MSISDN_NUMBER_PREF, "");
        BasicSubscriptionRequest result = new BasicSubscriptionRequest(sku, carrier, msisdn);
        return result;
    }


    /**
     * Unchecked, so the two request builders need no throws clause; the private constructor means
     * only this class creates it.
     */
    public static class SubscriptionRequestCreationException extends RuntimeException {


        private static final long serialVersionUID = 6190669803538617414L;

        private SubscriptionRequestCreationException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

    }
}
