package com.lorrevan.properties.map;

import com.google.android.gms.maps.model.LatLng;

/**
 * Every field is static, so one value is shared across the process. Getters return null, or 0 for
 * the padding, until their setter has run.
 */
public class CityMapProperties {
	/**
	 * The padding in pixels around a view for accommodating edge curves
	 */
	private static int mapPadding;

	/**
	 * North-east border for current city
	 */
	private static LatLng northEastLatLng;

	/**
	 * South-west border for current city
	 */
	private static LatLng southWestLatLng;

	public static int getMapPadding() {
		return mapPadding;
	}

	public static void setMapPadding(int mapPadding) {
		CityMapProperties.mapPadding = mapPadding;
	}

	public static LatLng getSouthWestLatLng() {
		return southWestLatLng;
	}

	public static void setSouthWestLatLng(LatLng southWestLatLng) {
		CityMapProperties.southWestLatLng = southWestLatLng;
	}

	public static LatLng getNorthEastLatLng() {
		return northEastLatLng;
	}

	public static void setNorthEastLatLng(LatLng northEastLatLng) {
		CityMapProperties.northEastLatLng = northEastLatLng;
	}
}
