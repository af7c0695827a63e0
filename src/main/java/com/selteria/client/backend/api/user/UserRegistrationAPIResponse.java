/*
 * Jackson binding for the registration reply. data.clientID is read as an int user ID, and other
 * keys at either level are ignored.
 */
package com.selteria.client.backend.api.user;

import com.lorrevan.webservice.response.SimpleAPIResponse;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserRegistrationAPIResponse extends SimpleAPIResponse {

	@JsonProperty("data")
	private DataDAO data;

	@Override
	public boolean isSuccess() {
		return status.equals("success");
	}

	/**
	 * Returns the same DataDAO instance as getData.
	 */
	public DataDAO getDetailedData() {
		return data;
	}

	@Override
	public DataDAO getData() {
		return data;
	}
	
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class DataDAO extends SimpleAPIResponse.Data {

		public DataDAO() {}

		/**
		 * A non-numeric clientID fails deserialization, and an absent one leaves userId at 0.
		 */
		@JsonProperty("clientID")
		private int userId;

		public int getUserId() {
			return this.userId;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

	}

}
