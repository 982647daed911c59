/*
 * Static bridge from Unity to PlayKidsPartner; each method reads the static
 * UnityPlayerActivity.context at call time, passes it ahead of the caller's arguments and returns
 * the helper's result unchanged.
 */
package com.drabeza.playkids.unityInterfaces;

import com.drabeza.playkids.PlayKidsPartner;
import com.drabeza.playkids.UnityPlayerActivity;

public class PartnerPluginInterface {
    public static boolean isPendingValidation() {
        return PlayKidsPartner.isPendingValidation(UnityPlayerActivity.context);
    }

    public static void setPartner(String sku, String msisdn) {
        PlayKidsPartner.setPartner(UnityPlayerActivity.context, sku, msisdn);
    }

    public static String getPartnerInfoJson() {
        return PlayKidsPartner.getPartnerInfoJson(UnityPlayerActivity.context);
    }
}
