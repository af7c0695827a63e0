/*
 * A Builder configures a provider that registers itself with the system LocationManager, turns GPS
 * and network fixes into callbacks on one LocationProviderListener, and answers
 * last-known-location queries. build() must be given a context wrapper, because the constructor
 * fetches the LocationManager from it at once. Call startTrackingLocation and stopTrackingLocation
 * in pairs; until stop is called, the system keeps delivering fixes to onLocationChanged, which
 * forwards each one to whichever listener is current.
 */
package com.lorrevan.util.location;

import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Date;

/*
 * Class responsible for providing the user's current location through the GPS or network provider
 */
public class UserLocationProvider implements android.location.LocationListener {

	/*
	 * Static data fields
	 */
	private static final String TAG = "UserLocationProvider";
	
	
	/*
	 * Class interfaces
	 */
	public interface LocationProviderListener {
		public void onLocationOutOfService();
		public void onLocationUpdate(Location location);
	}

	
	/*
	 * Private data fields
	 */
	private LocationManager locationManager;
	/**
	 * May be null, in which case fixes and out-of-service events are only logged.
	 */
	private LocationProviderListener locationListener;
    private long minDistanceBetweenUpdates;
    private long minTimeBetweenUpdates;
	private ContextWrapper contextWrapper;

	
	/*
	 * Constructor
	 */
	private UserLocationProvider(Builder builder) {
        this.minDistanceBetweenUpdates = builder.minDistanceBetweenUpdates;
        this.minTimeBetweenUpdates =  builder.minTimeBetweenUpdates;
        this.locationListener = builder.locationListener;
        this.contextWrapper = builder.contextWrapper;

        locationManager = (LocationManager) contextWrapper.getSystemService(Context.LOCATION_SERVICE);
	}

	
	/*
	 * Public methods 
	 */
	public void setLocationListener(LocationProviderListener locationListener) {
		this.locationListener = locationListener; 
	}
	
	public void startTrackingLocation() {
		// Both providers feed the same callback, so the listener can receive GPS and network fixes
		// interleaved; unset builder values stay 0, meaning no time or distance throttling.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTimeBetweenUpdates, minDistanceBetweenUpdates, this);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTimeBetweenUpdates, minDistanceBetweenUpdates, this);
	}
	
	public void stopTrackingLocation() {
		// Removes both registrations made by startTrackingLocation in one call.
		locationManager.removeUpdates(this);
	}
	
	public Location getLastUserLocation(long maxTimeFromLastKnownLocation) {
		Location location = getLastUserLocation();
		
		// The fix must be strictly younger than the limit: a fix 30000 ms old passes with a limit
		// of 60000 but not with a limit of 30000.
		if (location != null && (getTimeFromLastLocation(location) < maxTimeFromLastKnownLocation) ) {
			return location;
		} else {
			return null;
		}
	}
	
	public Location getLastUserLocation() {
		
		Location locationFromNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		Location locationFromGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		
		Location bestKnownLocation = null;
		
		if (locationFromNetwork != null && locationFromGPS != null) {
			
			// The newer fix wins, and equal timestamps go to GPS.
			if (locationFromNetwork.getTime() > locationFromGPS.getTime()) {
				bestKnownLocation = locationFromNetwork;
			} else {
				bestKnownLocation = locationFromGPS;
			}
		} else if (locationFromGPS != null) {
			bestKnownLocation = locationFromGPS;
		} else if (locationFromNetwork != null) {
			bestKnownLocation = locationFromNetwork;
		}
		
		return bestKnownLocation;
	}
	

	/*
	 * Private methods
	 */
	private long getTimeFromLastLocation(Location location) {
		// Current wall-clock time minus the fix's UTC time, in milliseconds; if the device clock
		// is behind the fix, the age is negative and passes any positive limit.
		return new Date().getTime() - location.getTime();
	}
	
	
	/*
	 * Override methods
	 */
	@Override
	public void onLocationChanged(Location location) {
		
		Log.d(TAG, "[onLocationChanged()], location: " + location.toString());
		
		if (locationListener != null) {
			locationListener.onLocationUpdate(location);	
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Reports out of service only when the passive provider is the sole enabled one; disabling
		// GPS while network stays on leaves network and passive enabled, so nothing is reported.
		if (locationManager.getProviders(true).size() == 1 && locationManager.getProviders(true).get(0).equals(LocationManager.PASSIVE_PROVIDER)) {
			Log.d(TAG, "location out of service");
			
			if (locationListener != null) {
				locationListener.onLocationOutOfService();
			}
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	
	/*
	 * InnerClasses
	 */
	public static class Builder {
        private LocationProviderListener locationListener;
        private long minDistanceBetweenUpdates;
        private long minTimeBetweenUpdates;
        
        private ContextWrapper contextWrapper;
        
        public Builder setLocationListener(LocationProviderListener locationListener) {
            this.locationListener = locationListener;
            return this;
        }
        
        /**
         * Takes an int in metres, which is stored as a long and widened to float for
         * requestLocationUpdates.
         */
        public Builder setMinDistanceBetweenUpdates(int minDistanceBetweenUpdates) {
            this.minDistanceBetweenUpdates = minDistanceBetweenUpdates;
            return this;
        }
        
        /**
         * Minimum interval between updates, in milliseconds.
         */
        public Builder setMinTimeBetweenUpdates(long minTimeBetweenUpdates) {
            this.minTimeBetweenUpdates = minTimeBetweenUpdates;
            return this;
        }
        
        public Builder setContextWrapper(ContextWrapper contextWrapper) {
            this.contextWrapper = contextWrapper;
            return this;
        }
        
        public UserLocationProvider build() {
        	UserLocationProvider locationProvider = new UserLocationProvider(this);
        	
            return locationProvider;
        }        
        
    }
	
}
