/*
 * Asks the PayPal library for a device reference token, using the app ID and environment carried
 * in the start intent. On success the token is saved to the online-payment preferences, and on
 * either outcome the service stops itself.
 */
package com.lorrevan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lorrevan.preferences.OnlinePaymentsPreferences;
import com.paypal.android.MECL.PayPal;
import com.paypal.android.MECL.PayPalListener;

/**
 * Obtain device reference token from remote server
 * 
 */
public class PayPalDRTObtainerService extends Service {

	public static final String TAG = PayPalDRTObtainerService.class.getName();

	/**
	 * Key of {@link Intent} extra containing {@link PayPal} application ID as
	 * string.
	 */
	public static final String PAYPAL_APP_ID_INTENT_KEY = "paypalAppId";

	/**
	 * Key of {@link Intent} extra containing {@link PayPal} environment
	 * constant.
	 */
	public static final String PAYPAL_ENV_INTENT_KEY = "paypalEnv";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String appId = intent.getStringExtra(PAYPAL_APP_ID_INTENT_KEY);
		// If the extra is missing, 0 is passed on as the environment.
		int env = intent.getIntExtra(PAYPAL_ENV_INTENT_KEY, 0);
		PayPal.fetchDeviceReferenceTokenWithAppID(this, appId, env,
				new PayPalListener() {
					@Override
					public void receivedDeviceReferenceToken(String drt) {
						Log.i(TAG,
								"[receivedDeviceReferenceToken()], success");
						// The outer service is passed as the Context because this listener is an
						// anonymous class.
						OnlinePaymentsPreferences
								.savePayPalDRT(PayPalDRTObtainerService.this,
										drt);
						stopSelf();
					}

					@Override
					public void couldNotFetchDeviceReferenceToken() {
						Log.e(TAG,
								"[receivedDeviceReferenceToken()], failure");
						stopSelf();
					}
				});
		// If the process dies before stopSelf runs, the system restarts the service with the same
		// intent, so the token request is retried.
		return START_REDELIVER_INTENT;
	}
}
