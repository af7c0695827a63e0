/*
 * Carries a fare estimate reply: the nested Data holds an "estimated" flag, the fare as a float
 * and a server message, and getData exposes it with the narrowed Data type.
 */
package com.selteria.client.backend.api.booking.response;

import com.lorrevan.webservice.response.SimpleAPIResponse;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

public class FareEstimationAPIResponse extends SimpleAPIResponse {
	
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
		
		@JsonProperty("estimated")
		private int estimated;
		
		@JsonProperty("fare")
		private float fareEstimation;
		
		@JsonProperty("message")
		private String message;
		
		/**
		 * Overrides the inherited getter so callers get the "message" key of this reply.
		 */
		@Override
		public String getMessage() {
			return message;
		}

		public boolean isEstimated() {
			return estimated == 1;
		}

		public float getFareEstimation() {
			return fareEstimation;
		}
	}
}
