/*
 * Routes analytics events to Flurry, Facebook, Kiwi and Apsalar, and keeps app-level state
 * (install, first open, session start, subscription, content country, world scene) in static
 * fields shared across the app. init must run first: it stores the Context that Facebook logging,
 * the install and first-open checks and the install-time queries rely on, and it starts Flurry.
 * appOpen then records install and first-open flags in default SharedPreferences and sets the
 * session start that StartSession measures from. logEvent reads a bitmask of TYPE_ constants and
 * calls a service-specific method for each bit that is set.
 */
package com.drabeza.playkids.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.apsalar.sdk.Apsalar;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.drabeza.playkids.AccountPlugin;
import com.drabeza.playkids.KiwiPlugin;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsManager {

	/**
	 * Application context set by init; while it is null, Facebook logging is skipped and the
	 * install, first-open and install-time checks return false or 0.
	 */
	static Context _context;
	//******************************
	// Session start
	static Date _sessionStartDate;
	
	//******************************
	// Subscription Type
	static String _subscriptionType = "";
	
	//******************************
	// Content Country 
	
	static String _contentCountryCode = "";
	
	//******************************
	// First open
	static Boolean _firstOpen = false;
	/**
	 * True only after a non-reopen appOpen that found no stored FirstOpen flag.
	 */
	public static Boolean getFirstOpen(){
		return _firstOpen;
	}
	
	//******************************
	//Facebook logger
    static AppEventsLogger _facebookLogger;
    
    //******************************
	// World Scene
    static boolean _isWorldSceneStarted = false;
	
	//******************************
	// Constants
	public static final int TYPE_FLURRY = 0x0001;
	/**
	 * Each constant is a distinct bit, so callers combine them with |; for example TYPE_FLURRY |
	 * TYPE_KIWI equals 3.
	 */
	public static final int TYPE_KIWI = 0x0002;
	public static final int TYPE_LOCALYTICS = 0x0004;
	public static final int TYPE_FACEBOOK = 0x0008;
	public static final int TYPE_APSALAR = 0x0010;
	
	public static void init(Context context) {
		_context = context;
		FlurryAgent.init(context, getFlurryKey(context));
	}

	public static void onCreate(Activity context) {
	}

	public static void onResume(Activity context) {
		AppEventsLogger.activateApp(context);
	}

	public static void onPause(Activity activity) {
		AppEventsLogger.deactivateApp(activity);
	}

	public static void appOpen(Boolean reopen) {
		// Runs on every call but logs App Install at most once per stored preferences, since
		// evaluateAppInstall records its key the first time.
		if(AnalyticsManager.evaluateAppInstall()){
			AnalyticsEventLogger.logAppInstall();
		}
		// A reopen skips both the first-open check and the App Open event and forces _firstOpen to
		// false, so the account popup is requested only on a fresh first open.
		if (!reopen) {
			_firstOpen = evaluateFirstAppOpen();
			AnalyticsEventLogger.logAppOpen(AnalyticsHelper.toString(reopen), AnalyticsHelper.toString(_firstOpen));
		} else {
			_firstOpen = false;
		}

		if(_firstOpen){
			AccountPlugin.instance().SetPendingAccountPopup(true);
		}
		
		// Sets the reference time StartSession measures from; a later appOpen restarts it.
		_sessionStartDate = new Date();
	}

	//Update App Session on Analytics system
	public static void StartSession(){
		// Without a prior appOpen the start is set now, so the logged duration is 0.0.
		if(_sessionStartDate == null) _sessionStartDate = new Date();
		//calculate delta time
		float sessionDurationInMinutes = AnalyticsHelper.deltaTimeInMinutes(_sessionStartDate);
		// The duration string is in minutes from deltaTimeInMinutes; a session opened 150 seconds
		// ago sends 2.5.
		AnalyticsEventLogger.logAppSession(Float.toString(sessionDurationInMinutes), AnalyticsHelper.toString(_firstOpen), _context);
	}
	
	//Log Events
	public static void logEvent(String eventId, int typeMask){
		
		// Each bit is tested independently, so a mask of 3 sends the event to Flurry and then to
		// Kiwi.
		if((typeMask&TYPE_FLURRY) != 0)
			logEventFlurry(eventId);
		
		if((typeMask&TYPE_FACEBOOK) != 0)
			logEventFacebook(eventId);
		
		if((typeMask&TYPE_KIWI) != 0)
			logEventKiwi(eventId);
		
		if((typeMask&TYPE_APSALAR) != 0)
			logEventApsalar(eventId);
		
	}
	
	public static void logEvent(String eventId, Map<String, String> parameters, int typeMask){
		
		if((typeMask&TYPE_FLURRY) != 0)
			logEventFlurry(eventId, parameters);
		
		if((typeMask&TYPE_FACEBOOK) != 0)
			logEventFacebook(eventId, parameters);
		
		if((typeMask&TYPE_KIWI) != 0)
			logEventKiwi(eventId, parameters);
		
		if((typeMask&TYPE_APSALAR) != 0)
			logEventApsalar(eventId, parameters);

	}

	private static void logEventFlurry(String eventId){
		FlurryAgent.logEvent(eventId);
	}
	private static void logEventFlurry(String eventId, Map<String, String> parameters){
		FlurryAgent.logEvent(eventId, parameters);
	}
	
	public static void logFlurryTimedEvent(String eventId) {
		FlurryAgent.logEvent(eventId, true);
	}
	
	public static void logFlurryTimedEvent(String eventId, Map<String, String> parameters) {
		FlurryAgent.logEvent(eventId, parameters, true);
	}
	
	public static void logFlurryEndTimedEvent(String eventId) {
		FlurryAgent.endTimedEvent(eventId);
	}
	
	public static void logEventKiwi(String eventId){
		KiwiPlugin.instance().logEvent(eventId);
	}
	/**
	 * Parameters come as one comma-separated string, so a,b becomes two values; no single value
	 * can contain a comma.
	 */
	public static void logEventKiwi(String eventId, String parametersAsString){
		String[] parameters = parametersAsString.split(",");
		KiwiPlugin.instance().logEvent(eventId, parameters);
	}
	private static void logEventKiwi(String eventId, Map<String, String>parameters) {
		try {
			// The map is copied into a HashMap before it is passed on; any exception from Kiwi is
			// logged and the event is dropped.
			KiwiPlugin.instance().logEvent(eventId, new HashMap<String, String>(parameters));
		} catch (Exception e) {
			Log.d("Analytics",
					"Kiwi Event " + eventId + " failed. There is something wrong with the parameters");
		}
	}
	private static void logEventFacebook(String eventId){
		// The Facebook logger is created once and then reused; before init sets _context, the
		// event is silently dropped.
		if(_facebookLogger == null)
			if(_context != null)
				_facebookLogger = AppEventsLogger.newLogger(_context);
		
		if(_facebookLogger != null)
			_facebookLogger.logEvent(eventId);
	}
	private static void logEventFacebook(String eventId, Map<String, String> parameters){
		// Each entry is copied as a string into a Bundle, which is the form AppEventsLogger takes
		// for parameters.
		Bundle params = new Bundle();
		Iterator<Map.Entry<String, String>> iter = parameters.entrySet().iterator();
		while (iter.hasNext()) {
		    Map.Entry<String, String> pairs = (Map.Entry<String, String>)iter.next();
		    params.putString(pairs.getKey(), pairs.getValue());
		}

		if(_facebookLogger == null)
			if(_context != null)
				_facebookLogger = AppEventsLogger.newLogger(_context);
		
		if(_facebookLogger != null)
			_facebookLogger.logEvent(eventId, params);
	}
		
	private static void logEventApsalar(String eventId){
		Apsalar.event(eventId);
	}
	private static void logEventApsalar(String eventId, Map<String, String>parameters) {
		// Parameters are converted to a JSON object; a failure while building or sending it is
		// logged and the event is dropped.
		try {
			JSONObject json = new JSONObject();
			Iterator<Map.Entry<String, String>> iter = parameters.entrySet().iterator();
			while (iter.hasNext()) {
			    Map.Entry<String, String> pairs = (Map.Entry<String, String>)iter.next();
			    json.put(pairs.getKey(), pairs.getValue());
			}
			Apsalar.eventJSON(eventId, json);
			Log.d("Analytics", "Apsalar Event " + eventId + " with parameters: " + parameters.toString());
		} catch (Exception e) {
			Log.d("Analytics", "Apsalar Event " + eventId + " failed. There is something wrong with the parameters");
		}
	}
	
	//*******************************************
	// Subscription Type to track audience report
	public static String getSubscriptionType(){ return _subscriptionType; }
	public static void setSubscriptionType(String subscriptionType){
		_subscriptionType = subscriptionType;
	}
	
	//*******************************************
	// Audience Country Code
	public static String getContentCountryCode(){ return _contentCountryCode; }
	public static void setContentCountryCode(String contentCountryCode) { _contentCountryCode = contentCountryCode; }
	
	/**
	 * Returns the first install time in milliseconds since the epoch as a float, or 0 without a
	 * context or when the package lookup fails.
	 */
	public static float getInstallDate(){
		if(_context != null){
			try {
			    PackageInfo p = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
			    return p.firstInstallTime;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	//********************************************
	// World Scene
	public static void setWorldSceneStarted(boolean value){ _isWorldSceneStarted = value; }
	public static Boolean isWorldSceneStarted() { return _isWorldSceneStarted; }
	
	/**
	 * Elapsed milliseconds since first install, truncated to whole seconds; 0 without a context or
	 * on lookup failure.
	 */
	public static long secondsSinceInstall(){
		if(_context != null){
			try {
				Date d = new Date();
			    PackageInfo p = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
			    Date installDate = new Date(p.firstInstallTime);
			    long diff = d.getTime() - installDate.getTime();
			    diff = diff / 1000;
				return diff;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Reads FLURRY_APP_KEY from the application meta-data; a missing meta-data bundle raises a
	 * NullPointerException that is caught, and null is returned.
	 */
	static String getFlurryKey(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			String key = ai.metaData.getString("FLURRY_APP_KEY");
			return key;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * True only on the first call made with a context: the key's absence marks an install, and
	 * committing it synchronously makes later calls return false.
	 */
	static Boolean evaluateAppInstall(){
		if (_context != null) {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(_context);
			String key = "AppInstall";
			boolean appInstall = !sharedPref.contains(key);
			if(appInstall){
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean(key, true);
				editor.commit();
				return true;
			}
		}
		return false;
	}

	/**
	 * A missing FirstOpen key reads as true and false is then stored, so only the first evaluation
	 * returns true; without a context the result is false.
	 */
	static Boolean evaluateFirstAppOpen() {
		Boolean firstOpen = false;
		if (_context != null) {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(_context);

			String key = "FirstOpen";
			firstOpen = sharedPref.getBoolean(key, true);
			if (firstOpen) {
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean(key, false);
				editor.commit();
			}
		}
		return firstOpen;
	}
}
