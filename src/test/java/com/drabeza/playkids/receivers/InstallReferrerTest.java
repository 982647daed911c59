/*
 * Sends the Play Store install-referrer broadcast to the app and checks which referrers are kept
 * as partner data. A referrer without a sku leaves nothing pending. A referrer with sku and msisdn
 * is kept, and its values are exposed as partner_sku and partner_msisdn in JSON.
 */
package com.drabeza.playkids.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.drabeza.playkids.PlayKidsPartner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {

    private static void install(Application app, String referrer) {
        // setPackage limits the broadcast to this app's receivers. Idling the main looper runs
        // them before the caller checks the result.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", referrer));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPartnerReferrerIsKeptForValidation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "utm_source=store&msisdn=5511999990000");
        assertFalse(PlayKidsPartner.isPendingValidation(app));

        // The first referrer left nothing pending, so the pending state seen next comes from this
        // one.
        install(app, "sku=pk.monthly&msisdn=5511999990000");
        assertTrue(PlayKidsPartner.isPendingValidation(app));
        JSONObject partner = new JSONObject(PlayKidsPartner.getPartnerInfoJson(app));
        assertEquals("pk.monthly", partner.getString("partner_sku"));
        assertEquals("5511999990000", partner.getString("partner_msisdn"));
    }
}
