/*
 * Jackson maps a taxi booking reply into this class; the nested Data reads the "booked" and
 * "rejected" flags, and getData narrows the inherited return type to it.
 */
package com.selteria.client.backend.api.booking.response;

import com.lorrevan.webservice.response.SimpleAPIResponse;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

public class BookTaxiAPIResponse extends SimpleAPIResponse {
	
	@JsonProperty("data")
	private Data data;
	
	@Override
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}
	
	
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data extends SimpleAPIResponse.Data {
		
		@JsonProperty("booked")
		private int booked;
		
		@JsonProperty("rejected")
		private int rejected;
		
		/**
		 * True only when the server sent exactly 1; a 0 or a missing key leaves false.
		 */
		public boolean hasBooked() {
			return booked == 1;
		}

		public boolean isRejected() {
			return rejected == 1;
		}
	}
}
