/*
 * Builds named analytics events from app and video-playback data and hands each one to
 * AnalyticsManager.logEvent with a bitmask that picks the target services. Most methods just fill
 * a string map. Video timing keeps state: registerAudienceStart stores a System.nanoTime stamp in
 * a static field, and registerAudienceEnd measures from it. Each end call sends a Kiwi audience
 * report, and it also sends Video Played once more than AUDIENCE_TIME seconds have passed. Boolean
 * attributes are sent as the strings True and False.
 */
package com.drabeza.playkids.analytics;

import android.content.Context;
import android.util.Log;

import com.drabeza.playkids.PushNotificationSettings;
import com.drabeza.playkids.videoplayer.VideoInfo;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEventLogger {
	
	/**
	 * Seconds of playback that must be exceeded before registerAudienceEnd logs Video Played and
	 * clears the start stamp; a play of exactly 5 seconds does not count.
	 */
	static final int AUDIENCE_TIME = 5;
	
	public static void logAppInstall(){
		AnalyticsManager.logEvent("App Install", AnalyticsManager.TYPE_LOCALYTICS);
	}
	
	public static void logAppOpen(String reopen, String firstTime){
		HashMap<String, String> map = new HashMap<>();
		map.put("Reopen", reopen);
		map.put("First Time", firstTime);
		AnalyticsManager.logEvent("App Open", map, AnalyticsManager.TYPE_FLURRY | AnalyticsManager.TYPE_LOCALYTICS);
	}
	
	public static void logAppSession(String sessionDurationInSeconds, String firstTime, Context context){
		HashMap<String, String> map = new HashMap<>();
		map.put("Time", sessionDurationInSeconds);
		map.put("First Time", firstTime);
		// A package counts as installed only when it has a launch intent, as
		// AnalyticsHelper.isAppInstalled checks it.
		map.put("Party Installed", AnalyticsHelper.isAppInstalled(context, "com.drabeza.playkids.party") ? "True" : "False");
		map.put("Stories Installed", AnalyticsHelper.isAppInstalled(context, "com.drabeza.playkids.stories") ? "True" : "False");
		map.put("World Scene Started", AnalyticsManager.isWorldSceneStarted() ? "True" : "False");
		map.put("Push Notification", PushNotificationSettings.instance(context).isEnabled() ? "True" : "False");
		AnalyticsManager.logEvent("App Session", map, AnalyticsManager.TYPE_FLURRY | AnalyticsManager.TYPE_LOCALYTICS);
	}
	
	public static void logFeatureHit(String strFeatureName, String strState){
		Map<String, String> m = new HashMap<>();
		m.put("Name", strFeatureName);
		m.put("Context/State", strState);
		AnalyticsManager.logEvent("Feature Hit", m, AnalyticsManager.TYPE_FLURRY);

	}
	
	public static void logPushOpened(String source, String message, String extras){
		Map<String, String> m = new HashMap<>();
		m.put("Source", source);
		m.put("Message", message);
		m.put("Extras", extras);
		AnalyticsManager.logEvent("Push Opened", m, AnalyticsManager.TYPE_FLURRY | AnalyticsManager.TYPE_LOCALYTICS);
	}

	public static void logPushIgnored(String source, String message, String extras){
		Map<String, String> m = new HashMap<>();
		m.put("Source", source);
		m.put("Message", message);
		m.put("Extras", extras);
		AnalyticsManager.logEvent("Push Ignored", m, AnalyticsManager.TYPE_FLURRY);
	}
	
	/**
	 * System.nanoTime stamp of the current audience start; 0 means no start is registered, and
	 * registerAudienceEnd then does nothing.
	 */
	static long _audienceElapsedTime = 0;
	
	private static void logVideoPlayed(VideoInfo vInfo, int totalTimePassed, Integer progress){
		String prevView = "car";
		// If sourceType is null the exception is swallowed and the previous view stays car; only
		// sources containing TV Mode report tv.
		try{
			if(vInfo.sourceType.contains("TV Mode"))
				prevView = "tv";
			else
				prevView = "car";
		}catch(Exception ex){
			
		}
		
		// The seconds are clamped to 0..86400 before dividing by 60, so 90 seconds gives 1.5.
		Float deltaTimeInMinutes = AnalyticsHelper.convertSecondsToMinutes(totalTimePassed);
        
		Map<String, String> m = new HashMap<>();
        m.put("Character", vInfo.characterId);
        m.put("Identifier", vInfo.videoId); 
        m.put("Name", vInfo.videoName);
        m.put("Streaming", AnalyticsHelper.toString(vInfo.isStream));
        m.put("Prev. View Name", prevView);
        // Progress above 95 counts as finished; 95 itself does not.
        m.put("Has Finished Video", AnalyticsHelper.toString(progress > 95));
        m.put("Time", Float.toString(deltaTimeInMinutes));
        
        AnalyticsManager.logEvent("Video Played", m, AnalyticsManager.TYPE_FLURRY | AnalyticsManager.TYPE_LOCALYTICS);
	}
	
	private static void logVideoAudienceReport(VideoInfo videoInfo, Integer duration, Integer totalTimePassed){
		
		// Duration arrives in milliseconds and is truncated: 90500 gives 90, and anything under
		// 1000 gives 0, which is reported as unavailable below.
		int durationInSeconds = duration / 1000;
		String audienceType = "";
		// Only the exact value None is reported as Free; any other value, including the empty
		// default, is reported as Subscriber.
		if (AnalyticsManager.getSubscriptionType().equals("None")) {
			audienceType = "Free";
		} else {
			audienceType = "Subscriber";
		}

		Map<String, String> m = new HashMap<>();
        m.put("cid", videoInfo.videoId);
        m.put("c", videoInfo.characterId);
        m.put("g", videoInfo.groupName);
        m.put("at", audienceType);
        m.put("ct", AnalyticsManager.getContentCountryCode());
        m.put("ti", durationInSeconds > 0 ? Integer.toString(durationInSeconds) : "unavailable");
        m.put("tu", Integer.toString(totalTimePassed));
        m.put("o", videoInfo.sourceType);
        
        AnalyticsManager.logEvent("play_video", m, AnalyticsManager.TYPE_KIWI);

		Log.d("Analytics", "LogVideoAudienceReport: " + videoInfo.videoId + " " + videoInfo.groupName);

	}
	
	public static void registerAudienceStart(){
		_audienceElapsedTime = System.nanoTime();
	}
	
	public static void registerAudienceEnd(VideoInfo videoInfo, Integer progress, Integer duration){
		// The report is sent on every call while a start is registered, but the stamp is cleared
		// only after more than AUDIENCE_TIME seconds, so a short play keeps the old start. An end
		// at 3 seconds sends only the report, and a later end at 8 seconds sends the report with 8
		// plus Video Played, then clears the stamp.
		if(videoInfo != null && _audienceElapsedTime > 0){
			int totalTimePassed = (int)AnalyticsHelper.nanoSecondsToSeconds(System.nanoTime() - _audienceElapsedTime);
			logVideoAudienceReport(videoInfo, duration, totalTimePassed);
			
			if(totalTimePassed > AUDIENCE_TIME){
				_audienceElapsedTime = 0;
				logVideoPlayed(videoInfo, totalTimePassed, progress);
			}
		}
	}
	
	public static void logOiPromotion(String msisdn){
		HashMap<String, String> map = new HashMap<>();
		map.put("msisdn", msisdn);
		AnalyticsManager.logEvent("OI_PROMOTION_ACCEPTED", map, AnalyticsManager.TYPE_FLURRY | AnalyticsManager.TYPE_KIWI);
	}
}
