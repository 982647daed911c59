/*
 * Keeps one on/off flag for push notifications in the default SharedPreferences, reached through a
 * lazily created singleton. Each call to instance(Context) replaces the static context,
 * preferences and editor, so the shared object works on the context passed last. enable and
 * disable commit through that editor, and isEnabled reads true until disable has run.
 */
package com.drabeza.playkids;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class PushNotificationSettings {
	
	/**
	 * Preference key under which the flag is stored.
	 */
	public final String PUSH_NOTIFICATION_PREFERENCE = "SettingsPushNotifications";

	private static SharedPreferences _sharedPreferences;
	private static SharedPreferences.Editor _sharedEditor;
	private static Context _context;
	private static PushNotificationSettings _instance;

	public static PushNotificationSettings instance(Context context) {

		_context = context;
		_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_context);
		_sharedEditor = _sharedPreferences.edit();

		if (_instance == null) {
			_instance = new PushNotificationSettings();
		}

		return _instance;
	}

	public void enable() {
		Log.d("PushNotifications", "Enabled");
		_sharedEditor.putBoolean(PUSH_NOTIFICATION_PREFERENCE, true);
		_sharedEditor.commit();
	}

	public void disable() {
		Log.d("PushNotifications", "Disabled");
		_sharedEditor.putBoolean(PUSH_NOTIFICATION_PREFERENCE, false);
		_sharedEditor.commit();
	}

	public boolean isEnabled() {
		// The default of true means notifications count as on for a fresh install.
		return _sharedPreferences.getBoolean(PUSH_NOTIFICATION_PREFERENCE, true);
	}


}
