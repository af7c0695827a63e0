/*
 * Static helpers read from the given context: whether this client was saved as registered, the
 * screen size in pixels, and a bitmap scaled to an exact size.
 */
package com.lorrevan;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

public class Util {

	/**
	 * Preference under which the registration of this client is saved.
	 */
	private static final String IS_USER_REGISTERED = "isClientRegistered";

	public static boolean isUserRegistered(Context context) {
		// Gives false when the preference has never been written, so a fresh install counts as not
		// registered.
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(IS_USER_REGISTERED, false);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The last argument turns on filtering, which smooths the scaled image; the aspect ratio is
	 * not kept unless the caller passes matching sizes.
	 */
	public static Bitmap getScaledBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
