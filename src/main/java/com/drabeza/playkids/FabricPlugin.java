/*
 * Static wrappers that forward log lines, exceptions, user identity and key-value pairs to
 * Crashlytics, each also echoing the same text to the Android debug log under the tag
 * "Crashlytics". Every method except setString first checks that Fabric is initialized and that a
 * Crashlytics instance exists, and does nothing otherwise, so calls made before setup are dropped,
 * not queued.
 */
package com.drabeza.playkids;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

/**
 * Plugin to wrap Fabric's Crashlytics methods
 */
public class FabricPlugin
{
	public static void log(String tag, String message)
	{
		if (Fabric.isInitialized() && Crashlytics.getInstance() != null)
		{
			Crashlytics.log(Log.INFO, tag, message);
			Log.d("Crashlytics", "Log: " + tag + "-" + message);
		}
	}

	public static void logWarning(String tag, String message)
	{
		if (Fabric.isInitialized() && Crashlytics.getInstance() != null)
		{
			Crashlytics.log(Log.WARN, tag, message);
			Log.d("Crashlytics", "LogWarning: " + tag + "-" + message);
		}
	}

	public static void logError(String tag, String message)
	{
		if (Fabric.isInitialized() && Crashlytics.getInstance() != null)
		{
			Crashlytics.log(Log.ERROR, tag, message);
			Log.d("Crashlytics", "LogError: " + tag + "-" + message);
		}
	}

	public static void logException(String message, String method, String stackTrace)
	{
		if (Fabric.isInitialized() && Crashlytics.getInstance() != null)
		{
			Throwable exception = new Throwable(stackTrace);
			StackTraceElement element = new StackTraceElement(method, message, message, 0);
			StackTraceElement[] elementArray =
			{ element };
			exception.setStackTrace(elementArray);
			Crashlytics.logException(exception);
			Log.d("Crashlytics", "LogException: " + stackTrace);
		}
	}

	public static void setUserEmail(String email)
	{
		if (Fabric.isInitialized() && Crashlytics.getInstance() != null)
		{
			Crashlytics.setUserEmail(email);
			Log.d("Crashlytics", "SetUserEmail: " + email);
		}
	}

	public static void setUserId(String id)
	{
		if (Fabric.isInitialized() && Crashlytics.getInstance() != null)
		{
			Crashlytics.setUserIdentifier(id);
			Log.d("Crashlytics", "SetUserId: " + id);
		}
	}

	public static void setString(String key, String value)
	{
		// Guards only on a Crashlytics instance existing, without the Fabric.isInitialized check
		// the other methods make.
		if (Crashlytics.getInstance() != null)
		{
			Crashlytics.setString(key, value);
			Log.d("Crashlytics", "SetString: " + key + "-" + value);
		}
	}
}
