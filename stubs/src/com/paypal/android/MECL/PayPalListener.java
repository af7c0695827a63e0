// Stand-in for the PayPal MECL library: the answer to a device reference token request.
package com.paypal.android.MECL;

public interface PayPalListener {

    void receivedDeviceReferenceToken(String deviceReferenceToken);

    void couldNotFetchDeviceReferenceToken();
}
