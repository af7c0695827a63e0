package com.selteria.client.model;

import org.codehaus.jackson.annotate.JsonProperty;

import java.io.Serializable;

/**
 * A point given by its coordinates. The backend sends them as "geo_lat" and "geo_lng",
 * the keys the booking requests use for coordinates too.
 */
public class Location implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty("geo_lat")
	private double latitude;

	@JsonProperty("geo_lng")
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * A location that was given no coordinates (a place or an address the backend knows by its id) keeps both at 0.
	 */
	public boolean hasCoordinates() {
		return latitude != 0 || longitude != 0;
	}
}
