/*
 * Stores partner details taken from an install referrer in the default SharedPreferences and gives
 * them back as JSON. setPartner(Context, String) parses a query-style referrer such as
 * "sku=abc&msisdn=123"; when both keys are present it saves them and raises a pending-validation
 * flag. setCarrier saves the carrier separately. Every key is stored with the "partner_" prefix,
 * e.g. "partner_sku". isPendingValidation and getPartnerInfoJson read the values back;
 * resetPendingValidation clears only the flag, and resetPartnerInfo clears sku, msisdn and the
 * flag but leaves the carrier.
 */
package com.drabeza.playkids;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayKidsPartner {

    /**
     * Prefix shared by every stored preference key and every JSON field name.
     */
    static final String PARTNER_PREFIX = "partner_";
    static final String SKU_KEY = "sku";
    static final String MSISDN_KEY = "msisdn";
    static final String CARRIER_KEY = "carrier";
    static final String PENDING_VALIDATION = "pendingValidation";

    public static boolean setPartner(Context context, String rawReferrer) {
        boolean isPartner = false;
        // Quick substring test before parsing; it also passes for text like "skus=1", so the map
        // check below has the final say. A null referrer throws here, outside the try.
        if (rawReferrer.contains(SKU_KEY) && rawReferrer.contains(MSISDN_KEY) ) {
            try {
                Map<String,String> params = parseRawReferrer(rawReferrer);

                // E.g. "sku=abc&msisdn=123" stores both and returns true, while "sku=abc" returns
                // false and stores nothing.
                if (params.containsKey(SKU_KEY) && params.containsKey(MSISDN_KEY)) {
                    String sku = params.get(SKU_KEY);
                    String msisdn = params.get(MSISDN_KEY);

                    setPartner(context, sku, msisdn);
                    isPartner = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isPartner;
    }

    public static void setPartner(Context context, String sku, String msisdn) {
        // Only the sku is checked, so an empty msisdn is still written alongside it.
        if (!TextUtils.isEmpty(sku)) {
            SharedPreferences.Editor sharedEditor = getSharedEditor(context);
            sharedEditor.putString(PARTNER_PREFIX + SKU_KEY, sku );
            sharedEditor.putString(PARTNER_PREFIX + MSISDN_KEY, msisdn );
            // Marks new partner data as awaiting validation until resetPendingValidation or
            // resetPartnerInfo clears it.
            sharedEditor.putBoolean(PARTNER_PREFIX + PENDING_VALIDATION, true );
            // commit writes synchronously, so a later read in the same process sees the new
            // values.
            sharedEditor.commit();

            Log.d("PlayKidsPartner", PARTNER_PREFIX + SKU_KEY + ": " + sku);
            Log.d("PlayKidsPartner", PARTNER_PREFIX + MSISDN_KEY + ": " + msisdn);
        }
    }

    static Map<String, String> parseRawReferrer(String rawReferrer) {
        // No URL decoding is done. Parts without a value are skipped, a value keeps only its text
        // up to the next '=' (e.g. "a=b=c" stores a→b), and a repeated key keeps its last value.
        String [] splittedReferrer = rawReferrer.split("&");
        Map<String,String> params = new HashMap<>();
        for(int i = 0; i < splittedReferrer.length;i++){
            String[] kp = splittedReferrer[i].split("=");
            if (kp.length >= 2) {
                params.put(kp[0], kp[1]);
            }
        }
        return params;
    }

    static void setCarrier(Context context, String carrier) {
        // A null or empty carrier leaves any earlier stored carrier untouched.
        if (!TextUtils.isEmpty(carrier)) {
            SharedPreferences.Editor sharedEditor = getSharedEditor(context);
            sharedEditor.putString(PARTNER_PREFIX + CARRIER_KEY, carrier );
            sharedEditor.commit();

            Log.d("PlayKidsPartner", PARTNER_PREFIX + CARRIER_KEY + ": " + carrier);
        }
    }

    public static void resetPartnerInfo(Context context) {
        SharedPreferences.Editor sharedEditor = getSharedEditor(context);
        // The carrier key is not removed here, so it survives a reset.
        sharedEditor.remove(PARTNER_PREFIX + SKU_KEY);
        sharedEditor.remove(PARTNER_PREFIX + MSISDN_KEY);
        sharedEditor.remove(PARTNER_PREFIX + PENDING_VALIDATION);
        sharedEditor.commit();

        Log.d("PlayKidsPartner", "Partner Info cleaned!");
    }

    public static boolean isPendingValidation(Context context) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false when the flag was never set or has been removed.
        boolean isPending = sharedPreferences.getBoolean(PARTNER_PREFIX + PENDING_VALIDATION, false );
        return isPending;
    }

    public static void resetPendingValidation(Context context) {
        SharedPreferences.Editor sharedEditor = getSharedEditor(context);
        sharedEditor.remove(PARTNER_PREFIX + PENDING_VALIDATION);
        sharedEditor.commit();

        Log.d("PlayKidsPartner", "Partner pending validation cleaned!");
    }

    public static String getPartnerInfoJson(Context context) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Missing values default to empty strings, so the JSON carries all three fields even
        // before any partner is set.
        String partnerSku = sharedPreferences.getString(PARTNER_PREFIX + SKU_KEY, "" );
        String partnerMsisdn = sharedPreferences.getString(PARTNER_PREFIX + MSISDN_KEY, "" );
        String partnerCarrier = sharedPreferences.getString(PARTNER_PREFIX + CARRIER_KEY, "" );

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(PARTNER_PREFIX + SKU_KEY, partnerSku);
            jsonObj.put(PARTNER_PREFIX + MSISDN_KEY, partnerMsisdn);
            jsonObj.put(PARTNER_PREFIX + CARRIER_KEY, partnerCarrier);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    /**
     * Each call opens a fresh editor; its changes land only when that editor commits.
     */
    static SharedPreferences.Editor getSharedEditor(Context context) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.edit();
    }

}
