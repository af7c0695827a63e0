/*
 * Callbacks for losing location service and for receiving new latitude and longitude coordinates.
 */
package com.lorrevan.util.location;

public interface LocationListener {
	public void onLocationOutOfService();
	public void onLocationUpdate(double lat, double lng);
}
