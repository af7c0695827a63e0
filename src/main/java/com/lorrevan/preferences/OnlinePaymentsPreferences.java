/*
 * Saves, reads and checks a payPalDRT string kept in the default shared preferences under the key
 * payPalDRT.
 */
package com.lorrevan.preferences;

import android.content.Context;
import android.preference.PreferenceManager;

public class OnlinePaymentsPreferences {
    public static void savePayPalDRT(Context context, String payPalDRT) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("payPalDRT", payPalDRT).commit();
    }

    public static String getPayPalDRT(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("payPalDRT", null);
    }

    /**
     * Null, which getPayPalDRT returns when nothing was saved, and an empty string both count as
     * absent.
     */
    public static boolean hasPayPalDRT(Context context) {
        String payPalDRT = OnlinePaymentsPreferences.getPayPalDRT(context);
        return (payPalDRT != null && !payPalDRT.equals(""));
    }
}
