/*
 * Jackson fills each field from the key in its annotation. The class is Serializable so a list of
 * bookings can be passed in fragment arguments.
 */
package com.selteria.client.model.booking;

import org.codehaus.jackson.annotate.JsonProperty;

import java.io.Serializable;

/**
 * A booking of this client as the booking history lists it.
 */
public class BookingHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty("bookingID")
	private int id;

	@JsonProperty("cancellable")
	private int cancellable;

	@JsonProperty("date")
	private String date;

	@JsonProperty("time")
	private String time;

	@JsonProperty("start_name")
	private String startLocationName;

	@JsonProperty("end_name")
	private String endLocationName;

	public int getId() {
		return id;
	}

	/**
	 * The backend sends cancellable as a number, and only 1 means true; 0 or any other value, such
	 * as 2, means false.
	 */
	public boolean isCancellable() {
		return cancellable == 1;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public String getStartLocationName() {
		return startLocationName;
	}

	public String getEndLocationName() {
		return endLocationName;
	}
}
