/*
 * Tracks in the default shared preferences when POI data was last updated locally, with separate
 * timestamps for shallow and deep updates. It also records whether the user may be asked to run an
 * update. Every write uses commit, so each save is stored before the method returns.
 */
package com.lorrevan.preferences;

import android.content.Context;
import android.preference.PreferenceManager;

public class POIUpdatePreferences {
	
	private static final String LAST_LOCAL_SHALLOW_POI_UPDATE = "last_local_shallow_poi_update";
	
	private static final String LAST_LOCAL_DEEP_POI_UPDATE = "last_local_deep_poi_update";
	
	private static final String CAN_ASK_USER_TO_DEEP_POI_UPDATE = "can_ask_user_to_deep_poi_update";
	
	public static void saveLastLocalShallowPOIDataUpdate(Context context, long timestamp) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putLong(LAST_LOCAL_SHALLOW_POI_UPDATE, timestamp).commit();
	}
	
	/**
	 * This getter and getLastLocalDeepPOIDataUpdate return 0 when the matching timestamp was never
	 * saved.
	 */
	public static long getLastLocalShallowPOIDataUpdate(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).
                        getLong(LAST_LOCAL_SHALLOW_POI_UPDATE, 0);
	}
	
	public static void saveLastLocalDeepPOIDataUpdate(Context context, long timestamp) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putLong(LAST_LOCAL_DEEP_POI_UPDATE, timestamp).commit();
	}
	
	public static long getLastLocalDeepPOIDataUpdate(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getLong(LAST_LOCAL_DEEP_POI_UPDATE, 0);
	}
	
	/**
	 * Defaults to true, so asking is allowed until setCanAskUserToUpdatePOI stores false.
	 */
	public static boolean canAskUserToUpdate(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(CAN_ASK_USER_TO_DEEP_POI_UPDATE, true);
	}
	
	public static void setCanAskUserToUpdatePOI(Context ctx, boolean canAsk) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putBoolean(CAN_ASK_USER_TO_DEEP_POI_UPDATE, canAsk).commit();						
	}
}
