/*
 * Jackson binding for the amount-update reply. Success means status equals "success", the amount
 * key is kept as a String, and other keys in data are ignored.
 */
package com.selteria.client.backend.api.tc.response;

import com.lorrevan.webservice.response.SimpleAPIResponse;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

public class AmountUpdateAPIResponse extends SimpleAPIResponse {

	@JsonProperty("data")
	private Data data;

	@Override
	public boolean isSuccess() {
		return status.equals("success");
	}

	@Override
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Data Object Class.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data extends SimpleAPIResponse.Data {
		/**
		 * Only a getter exists, so Jackson fills this field through the annotation.
		 */
		@JsonProperty("amount")
		private String amount;

		public String getAmount() {
			return amount;
		}

	}

}
