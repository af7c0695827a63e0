/*
 * Jackson maps the TAXI_REQUEST reply into this class, with a DetailedData in place of the base
 * data so that "cancel_message" is read too; unknown keys are skipped at both levels.
 */
package com.selteria.client.backend.api.taxi.response;

import com.lorrevan.webservice.response.SimpleAPIResponse;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply to TAXI_REQUEST. Its data may carry the warning shown when the client cancels the request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestTaxiAPIResponse extends SimpleAPIResponse {

	@JsonProperty("data")
	private DetailedData data;

	/**
	 * Covariant override, so callers typed to the base response get this same DetailedData object.
	 */
	@Override
	public DetailedData getData() {
		return data;
	}

	public DetailedData getDetailedData() {
		return data;
	}


	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class DetailedData extends SimpleAPIResponse.Data {

		@JsonProperty("cancel_message")
		private String cancelMessage;

		/**
		 * A missing key (null) and an empty string both give false.
		 */
		public boolean hasCancelMessage() {
			return cancelMessage != null && !cancelMessage.equals("");
		}

		public String getCancelMessage() {
			return cancelMessage;
		}
	}
}
