/*
 * Jackson maps a booking history reply into this class, and the nested Data splits the bookings
 * into a future list and a past list. getData returns that Data with its narrowed type.
 */
package com.selteria.client.backend.api.booking.response;

import com.lorrevan.webservice.response.SimpleAPIResponse;
import com.selteria.client.model.booking.BookingHistory;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

public class BookingHistoryAPIResponse extends SimpleAPIResponse {
	
	@JsonProperty("data")
	private Data data;
	
	@Override
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}
	
	
	/**
	 * Keys other than the two booking lists are skipped instead of failing the parse.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data extends SimpleAPIResponse.Data {
		
		@JsonProperty("bookings_future")
		private List<BookingHistory> futureBookings;
		
		@JsonProperty("bookings_past")
		private List<BookingHistory> pastBookings;
		
		public List<BookingHistory> getFutureBookings() {
			return futureBookings;
		}

		public List<BookingHistory> getPastBookings() {
			return pastBookings;
		}
	}
}
