/*
 * Holds intent action strings for taxi status updates, each formed by prefixing the app package
 * name to an action suffix.
 */
package com.selteria.client.util.taxi;

public class TaxiUpdate {

    private static final String PACKAGE_NAME = "com.selteria.client";

    public class Intent {

        public static final String DRIVING_TO_CLIENT = PACKAGE_NAME + ".ACTION_RESPONSE_TAXI_IS_DRIVING_TO_CLIENT";
        public static final String TAXI_CANCELLED = PACKAGE_NAME + ".TAXI_CANCELLED";
    }
}
