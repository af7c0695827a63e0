/*
 * A Location that also carries an address id and its text, read from "addressID" and "address";
 * both have getters only.
 */
package com.selteria.client.model.booking;

import com.selteria.client.model.Location;

import org.codehaus.jackson.annotate.JsonProperty;

public class Address extends Location {

	private static final long serialVersionUID = 1L;

	@JsonProperty("addressID")
	private int id;

	@JsonProperty("address")
	private String address;

	public int getId() {
		return id;
	}

	public String getAddress() {
		return address;
	}
}
