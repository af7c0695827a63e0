package com.selteria.client.util.taxi;

import android.location.Criteria;

public class TaxiRequestUtils {

    public static final int MIN_TIME_BETWEEN_LOCATION_UPDATES = 5000; // ms
    public static final int MIN_DISTANCE_BETWEEN_LOCATION_UPDATES = 5; // m
    /**
     * 5 * 60 * 1000 = 300,000 ms. The product is computed as an int and then widened to long,
     * which is well within int range.
     */
    public static final long MAX_TIME_FROM_LAST_KNOWN_LOCATION = 5 * 60 * 1000; // 5 min in ms
    public static final int USER_LOCATION_ACCURACY = Criteria.ACCURACY_HIGH;

    /**
     * define the criterias needed to get the most precise location provider that fits onto this
     * app's requirements
     */
    public static Criteria buildUserLocationProviderCriteria() {
        Criteria userLocationProviderCriteria = new Criteria();
        // High horizontal accuracy is the only hard requirement. Altitude, bearing and speed are
        // switched off so providers lacking them are not excluded.
        userLocationProviderCriteria.setHorizontalAccuracy(USER_LOCATION_ACCURACY);
        userLocationProviderCriteria.setAltitudeRequired(false);
        userLocationProviderCriteria.setBearingRequired(false);
        userLocationProviderCriteria.setSpeedRequired(false);

        return userLocationProviderCriteria;
    }

}
