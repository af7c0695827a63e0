/*
 * Fetches a PayPal device reference token and persists it, reporting the outcome through a boolean
 * result listener.
 */
package com.lorrevan.util.poi.shop;

import android.content.Context;

import com.lorrevan.model.listener.BasicResultListener;
import com.lorrevan.preferences.OnlinePaymentsPreferences;
import com.paypal.android.MECL.PayPal;
import com.paypal.android.MECL.PayPalListener;

public class PaymentServicesUtils {

	public static void initPayPalDRT(final Context context, final BasicResultListener resultListener) {
		PayPal.fetchDeviceReferenceTokenWithAppID(context, "YOUR_PAYPAL_APP_ID", 0, new PayPalListener() {

			@Override
			public void receivedDeviceReferenceToken(String deviceReferenceToken) {
				// The token is saved before onFinish so the listener can already read it from
				// preferences. On failure nothing is stored and the listener gets false.
				OnlinePaymentsPreferences.savePayPalDRT(context, deviceReferenceToken);
				resultListener.onFinish(true);
			}

			@Override
			public void couldNotFetchDeviceReferenceToken() {
				resultListener.onFinish(false);
			}
		});
	}

}
