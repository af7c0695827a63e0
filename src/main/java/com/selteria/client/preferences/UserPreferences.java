/*
 * Static helpers that store and read a few flags and the user id in the app's default
 * SharedPreferences, looking the preferences up again from the given Context on each call. Writes
 * use commit, so they finish synchronously before the method returns. Reads fall back to false
 * when a key has never been written.
 */
package com.selteria.client.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UserPreferences {

	private static final String IS_USER_REGISTERED = "isClientRegistered";
	/**
	 * These key strings are what is stored on the device. Changing one leaves values saved under
	 * the old key unreadable through these methods.
	 */
	private static final String IS_USER_ACTIVATED = "is";
	private static final String USER_ID = "userID";
	private static final String HAS_TAXI_CARD = "hasTaxiCard";

	public static void saveIsUserRegistered(Context context,
			boolean isClientRegistered) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// commit blocks on the disk write, and its boolean result is ignored here.
		prefs.edit().putBoolean(IS_USER_REGISTERED, isClientRegistered)
				.commit();
	}

	public static void saveIsUserActivated(Context context, boolean isUserActivated) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean(IS_USER_ACTIVATED, isUserActivated).commit();
	}
	
	public static void saveUserId(Context context, String id) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		prefs.edit().putString(USER_ID, id).commit();
	}

	public static void saveHasTaxiCard(Context context, boolean hasTaxiCard) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean(HAS_TAXI_CARD, hasTaxiCard).commit();
	}

	public static boolean isUserActivated(Context context) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getBoolean(IS_USER_ACTIVATED, false);
	}

	public static boolean isUserRegistered(Context context) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getBoolean(IS_USER_REGISTERED, false);
	}

	public static boolean hasTaxiCard(Context context) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getBoolean(HAS_TAXI_CARD, false);
	}

}
