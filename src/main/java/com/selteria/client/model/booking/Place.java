/*
 * A Location with a place id and name read from "placeID" and "name"; after parsing, only the name
 * can be changed.
 */
package com.selteria.client.model.booking;

import com.selteria.client.model.Location;

import org.codehaus.jackson.annotate.JsonProperty;

public class Place extends Location {

	private static final long serialVersionUID = 1L;

	@JsonProperty("placeID")
	private int placeId;

	@JsonProperty("name")
	private String name;

	public int getPlaceId() {
		return placeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
