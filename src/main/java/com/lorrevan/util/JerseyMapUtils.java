/*
 * Moves a Google Map camera to a fixed bounding box around Jersey, and tests whether a location
 * falls inside a given box. Both showJerseyMap overloads build the same south-west and north-east
 * corners from the two constants and animate to them. isInGeoBox compares raw latitude and
 * longitude against corners given in that same south-west, north-east order.
 */
package com.lorrevan.util;

import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class JerseyMapUtils {

	public static final LatLng JERSEY_BOTTOM_LEFT_LAT_LNG = new LatLng(49.172277, -2.252197);
    public static final LatLng JERSEY_TOP_RIGHT_LAT_LNG = new LatLng(49.254809, -2.015305);
    public static final int DEFAULT_PADDING = 50;

    public static void showJerseyMap(GoogleMap googleMap, int mapWidth, int mapHeight, int padding) {

		// min and max pick the corners whatever order the constants are in: south-west becomes
		// (49.172277, -2.252197) and north-east becomes (49.254809, -2.015305).
		LatLng southWest = new LatLng(Math.min(JERSEY_BOTTOM_LEFT_LAT_LNG.latitude, JERSEY_TOP_RIGHT_LAT_LNG.latitude), Math.min(JERSEY_BOTTOM_LEFT_LAT_LNG.longitude, JERSEY_TOP_RIGHT_LAT_LNG.longitude));
		LatLng northEast = new LatLng(Math.max(JERSEY_BOTTOM_LEFT_LAT_LNG.latitude, JERSEY_TOP_RIGHT_LAT_LNG.latitude), Math.max(JERSEY_BOTTOM_LEFT_LAT_LNG.longitude, JERSEY_TOP_RIGHT_LAT_LNG.longitude));

		googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(southWest, northEast), mapWidth, mapHeight, padding));
    }
    
    /**
     * Without a width and height, the map must already be laid out, or the camera update throws.
     */
    public static void showJerseyMap(GoogleMap googleMap, int padding) {

		LatLng southWest = new LatLng(Math.min(JERSEY_BOTTOM_LEFT_LAT_LNG.latitude, JERSEY_TOP_RIGHT_LAT_LNG.latitude), Math.min(JERSEY_BOTTOM_LEFT_LAT_LNG.longitude, JERSEY_TOP_RIGHT_LAT_LNG.longitude));
		LatLng northEast = new LatLng(Math.max(JERSEY_BOTTOM_LEFT_LAT_LNG.latitude, JERSEY_TOP_RIGHT_LAT_LNG.latitude), Math.max(JERSEY_BOTTOM_LEFT_LAT_LNG.longitude, JERSEY_TOP_RIGHT_LAT_LNG.longitude));

		googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(southWest, northEast), padding));
    }
    
    
    public static boolean isInGeoBox(Location currentLocation, LatLng boxSouthWestLatLng, LatLng boxNorthEastLatLng) {

    	// Edges count as inside, so a location at exactly latitude 49.172277 passes the first
    	// test.
    	if (	currentLocation.getLatitude() < boxSouthWestLatLng.latitude || 
    			currentLocation.getLatitude() > boxNorthEastLatLng.latitude ||
    			currentLocation.getLongitude() < boxSouthWestLatLng.longitude ||
    			currentLocation.getLongitude() > boxNorthEastLatLng.longitude) {
    		
    		return false;
    		
    	} else {
    		return true;
    	}
    }
    	
}
