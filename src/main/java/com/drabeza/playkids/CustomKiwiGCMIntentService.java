/*
 * Handles incoming push messages before the Kiwi base service gets them. When the
 * SettingsPushNotifications preference (on by default) is off, the message is only logged and
 * recorded in analytics as ignored. Otherwise existing notifications are cleared, and only
 * messages with a non-empty "mov" extra and no "ll" extra are passed to the base class. The
 * customisation sets the app icon and, when the "mov" JSON names a sound, uses that raw resource
 * as the notification sound.
 */
package com.drabeza.playkids;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.drabeza.kiwi.sdk.push.GCMIntentService;
import com.drabeza.playkids.analytics.AnalyticsEventLogger;
import com.drabeza.playkids.utils.LogUtils;

public class CustomKiwiGCMIntentService extends GCMIntentService {

	private String _KIWI = "Kiwi";
	
    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences( this );
        boolean enabledNotifications = sharedPrefs.getBoolean("SettingsPushNotifications", true);

    	if( enabledNotifications == false )
    	{
    		// Extras are checked for null first because getSource and getExtra read them without a
    		// check.
    		if( extras != null )
    		{
    			Log.d( "Push Ignored", "The push notification is disabled, the message \"" + extras.getString( "message" ) + "\" will be ignored." );
    			AnalyticsEventLogger.logPushIgnored( getSource(intent), extras.getString( "message" ), getExtra( intent ) );
    		}
    	}
    	else
    	{
	        if (intent != null) {
	            NotificationManager notificationManager = (NotificationManager) this
	                    .getSystemService(this.NOTIFICATION_SERVICE);
	            // Runs before the ll/mov checks, so even pushes that return early clear all
	            // notifications this app has shown.
	            notificationManager.cancelAll();
	            
	            if (extras != null && !extras.isEmpty()) {
	                //If "ll" is present, or "mov" is missing, we return without calling
	                //super.onHandleIntent, so no Kiwi notification is shown.
	                String llString = intent.getExtras().getString("ll");
	
	                if (!TextUtils.isEmpty(llString)) {
	                    return;
	                } else {
	                    String movString = intent.getExtras().getString("mov");
	                    
	                    if (TextUtils.isEmpty(movString)){
	                        return;
	                    }
	                }
	            }
	        }
	        // Also reached when the intent has no extras at all.
	        super.onHandleIntent(intent);
    	}
    }

    @Override
    protected void customizeNotification(NotificationCompat.Builder builder, Context context, Intent intent) {
        try {
            builder.setSmallIcon( R.drawable.notification_icon );

            String soundPath = parseKiwiSoundParameter(intent);

            if (soundPath == null || soundPath.equals("")) {
                LogUtils.d(this, "[KiwiNotification] SoundPath error");
            } else {
                Uri sound =  Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + soundPath);
                
                //Default lights
                builder.setDefaults( NotificationCompat.DEFAULT_LIGHTS );
                //set custom sound
                builder.setSound(sound);
            }

        } catch (Exception e) {
            LogUtils.e(this, "[KiwiNotification] could Not Customize Notification", e);
        }
    }

    /**
     * Returns "" when "mov" is absent or not a JSON object, since the failed parse or cast leaves
     * the initial value. Returns null when the object has no "sound" key. The caller treats both
     * as no sound.
     */
    private String parseKiwiSoundParameter( Intent intent )  {
        String sound = "";
        try {
            String kiwiExtraKey = "mov";
            String soundKey = "sound";

            String moviInfo = intent.getStringExtra( kiwiExtraKey );
            if( moviInfo != null ) {

                JsonParser parser = new JsonParser();
                JsonObject movObject = (JsonObject) parser.parse(moviInfo);

                JsonElement soundElement = movObject.get(soundKey);

                if (soundElement != null) {
                    sound = soundElement.getAsString();
                } else {
                    sound = null;
                }
            }

        } catch (Exception e) {
            LogUtils.e(this, "[KiwiNotification] Error building Kiwi notification: Sound", e);
        }

        return sound;
    }
    
    private String getExtra(Intent intent){
        //Checks "ll" first and falls back to "mov".
        String extra = intent.getExtras().getString( "ll" );
        if (TextUtils.isEmpty( extra )){
            extra = intent.getExtras().getString( "mov" );

            if (TextUtils.isEmpty( extra )){
                // no valid parameters found
                extra = null;
            }
        }
        return extra;
    }

    /**
     * Returns "Kiwi" only when a non-empty "mov" extra is present, otherwise an empty string.
     */
    private String getSource(Intent intent){
        String source = "";
        if(TextUtils.isEmpty( intent.getExtras().getString( "mov")) == false){
            source = _KIWI;
        }

        return source;
    }

}
