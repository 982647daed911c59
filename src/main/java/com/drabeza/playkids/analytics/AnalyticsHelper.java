/*
 * Small conversion and lookup helpers shared by the analytics classes for time deltas, boolean
 * strings and installed-package checks.
 */
package com.drabeza.playkids.analytics;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Date;

public class AnalyticsHelper {
	
	
	public static Float deltaTimeInMinutes(Date startTime){
		Date endTime = new Date();
		// Milliseconds are truncated to whole seconds first: 150500 ms gives 150 s, which becomes
		// 2.5 minutes.
		long totalSeconds = (endTime.getTime() - startTime.getTime()) / 1000;
		Float deltaTimeInMinutes = convertSecondsToMinutes(totalSeconds); 
		return deltaTimeInMinutes;
	}
	
	public static Float convertSecondsToMinutes(long totalSeconds){
		// Negative deltas become 0 and values are capped at one day (86400 s), so the result stays
		// within 0..1440 minutes.
		totalSeconds = Math.max(totalSeconds, 0);
		totalSeconds = Math.min(totalSeconds, 3600 * 24);
		Float timeInMinutes = totalSeconds / 60f;
		return (Float)timeInMinutes;
	}
	
	public static String toString(boolean value){
		return value ? "True" : "False";
	}
	
	public static long nanoSecondsToSeconds(long nanoSeconds){
        // Integer division truncates: 1.9e9 ns gives 1 s.
        return (long)(nanoSeconds / 1000000000);
    }
	
	public static Boolean isAppInstalled(Context context, String packageName) {
	    try { 
	        PackageManager pm = context.getPackageManager();
	        Intent i = pm.getLaunchIntentForPackage(packageName);
	        // A package without a launch intent reports false even if it is present, and lookup
	        // failures also give false.
	        return i != null;
	    } catch (Exception e) {
	    	Log.d("Analytics", "Cant find package: " + packageName);
	        return false;
	    }
	}
}
