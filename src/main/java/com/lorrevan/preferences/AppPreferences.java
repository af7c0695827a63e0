/*
 * Stores and reads the time of the last local splash screen update in the app's default shared
 * preferences.
 */
package com.lorrevan.preferences;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

public class AppPreferences {
	
	private static final String TAG = AppPreferences.class.getName();
	
	private static final String LAST_LOCAL_SPLASH_SCREEN_UPDATE = "last_local_splash_screen_update";
	
	/**
	 * commit writes the value synchronously on the calling thread.
	 */
	public static void saveLastLocalSplashScreenUpdate(Context context, long timestamp) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putLong(LAST_LOCAL_SPLASH_SCREEN_UPDATE, timestamp).commit();
		Log.i(TAG, "Saved last local splash screen update. Timestamp: " + timestamp);
	}

	/**
	 * Returns 0 when no time has been saved yet.
	 */
	public static long getLastLocalSplashScreenUpdate(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(LAST_LOCAL_SPLASH_SCREEN_UPDATE, 0);
	}
}
