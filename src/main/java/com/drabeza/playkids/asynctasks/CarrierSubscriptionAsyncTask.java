/*
 * Waits in the background for a carrier billing PIN code to show up in shared preferences, logging
 * analytics events at the start and at the end. It first clears any stored PIN in the "mypref"
 * preferences and sets the show-popup-on-next-open flag in the "playkids" preferences. It then
 * checks every five seconds for a non-blank PIN written by other code, for up to thirty minutes.
 * Finally it logs whether the PIN arrived or the wait timed out.
 */
package com.drabeza.playkids.asynctasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.drabeza.playkids.analytics.AnalyticsManager;
import com.drabeza.playkids.utils.LogUtils;

import org.apache.commons.lang3.StringUtils;

public class CarrierSubscriptionAsyncTask extends AsyncTask<Void, Void, Void> {

	private Context context;
	
	private String sku; 
	
	private boolean smsFlow;
	
	public static final String SHARED_PREFERENCES_AD_DRABEZA = "mypref";
	public static final String SHARED_PREFERENCES_CARRIER_BILLING_PIN_CODE = "carrierBillingPinCode";
	public static final String SP_CB_SHOW_POPUP_ON_NEXT_OPEN  = "SP_CB_SHOW_POPUP_ON_NEXT_OPEN";

	public CarrierSubscriptionAsyncTask(Context c, String sku, boolean smsFlow){
		this.context = c;
		this.sku = sku;
		this.smsFlow = smsFlow;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			
			AnalyticsManager.logEvent("CF2_PROCESSING", 1);
			
			int timeoutInMinutes = 30;
			int pollIntervalInSeconds = 5;

			SharedPreferences sp = context.getSharedPreferences(SHARED_PREFERENCES_AD_DRABEZA, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// Clearing the old PIN first means only a PIN written after this point can end the
			// wait, not one left over from an earlier attempt.
			editor.remove(SHARED_PREFERENCES_CARRIER_BILLING_PIN_CODE);
			editor.commit();

			SharedPreferences d_sp = context.getSharedPreferences("playkids", Context.MODE_PRIVATE);
			SharedPreferences.Editor d_editor = d_sp.edit();
			d_editor.putBoolean(SP_CB_SHOW_POPUP_ON_NEXT_OPEN, true);
			d_editor.commit();
			
			String pinCode = null;

			// 30 * (60 / 5) = 360 checks with a 5-second sleep after each miss, which comes to
			// about 30 minutes.
			for(int i = 1; i <= (timeoutInMinutes * (60 / pollIntervalInSeconds)); i++){
				pinCode = sp.getString(SHARED_PREFERENCES_CARRIER_BILLING_PIN_CODE, null);
				if(StringUtils.isNotBlank(pinCode)){
					break;
				}
				Thread.sleep(5 * 1000);

			}

			String event = "CF2_PROCESSING_PINCODE_TIMEOUT";
			if(StringUtils.isNotBlank(pinCode)){
				event = "CF2_PROCESSING_CHECK_AUTH_PINCODE_RECEIVED";
			}
			
			AnalyticsManager.logEvent(event, 1);
			
			

		}catch(Exception e){
			// Any failure, including an interrupted sleep, ends the wait here, and neither the
			// timeout event nor the received event is logged.
			LogUtils.e(context, "Error on CarrierSubscriptionAsyncTask", e);
		}
		
		return null;
	}

}
