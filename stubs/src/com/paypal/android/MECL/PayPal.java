// Stand-in for the PayPal MECL library (billing): no token is handed out unless a test has set one, so it answers unpaid.
package com.paypal.android.MECL;

import android.content.Context;

public final class PayPal {

    private static String deviceReferenceToken;

    private PayPal() {
    }

    /** For tests only: the token later requests are answered with; null takes it away again. */
    public static void setDeviceReferenceTokenForTests(String token) {
        deviceReferenceToken = token;
    }

    public static void fetchDeviceReferenceTokenWithAppID(Context context, String appId, int server, PayPalListener listener) {
        String token = deviceReferenceToken;
        if (token == null) {
            listener.couldNotFetchDeviceReferenceToken();
        } else {
            listener.receivedDeviceReferenceToken(token);
        }
    }
}
