/*
 * Opens the device's messaging app with prefilled text through the public activity field, which
 * must be set before use. Both overloads return true once startActivity returns and false on any
 * exception, such as no app handling the intent or a null activity; the second also fills in the
 * recipient.
 */
package com.drabeza.playkids;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class SMSPlugin {

	private static SMSPlugin instance = null;

	public static SMSPlugin instance() {
		if (instance == null) {
			instance = new SMSPlugin();
		}
		return instance;
	}

	public UnityPlayerActivity activity = null;

	public boolean createMessage(String textMessage) {
		boolean result = false;
		try{
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_VIEW);
			sendIntent.putExtra("sms_body", textMessage);
			// The MIME type alone selects the messaging app, since this intent carries no
			// recipient.
			sendIntent.setType("vnd.android-dir/mms-sms");
			activity.startActivity(sendIntent);
			result = true;
		}catch(Exception e){
			Log.d("SMS", "SMS built-in app not found!");
		}
		return result;
	}


	public boolean createMessage(String textMessage, String phoneNumber){
		boolean result = false;
		try{
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_VIEW);
			sendIntent.putExtra("address", phoneNumber);
			sendIntent.putExtra("sms_body", textMessage);
			// The number is passed both as an "address" extra and as an smsto: URI.
			sendIntent.setData(Uri.parse("smsto:"+ phoneNumber));
			activity.startActivity(sendIntent);
			result = true;
		}catch(Exception e){
			Log.d("SMS", "SMS built-in app not found!");
		}
		return result;
	}
}
