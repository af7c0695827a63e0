/*
 * Reports whether the device has an active network that is currently connected.
 */
package com.lorrevan.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conMgr.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo gives null, so this returns false.
		return info != null && info.isConnected();
	}
}
