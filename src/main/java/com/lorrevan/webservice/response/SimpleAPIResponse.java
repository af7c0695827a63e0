package com.lorrevan.webservice.response;

import com.google.api.client.util.Key;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply of the backend: {"status": "success", "data": {...}}, or on failure
 * {"status": "error", "data": {"errorCode": N, "message": "..."}}.
 * 
 * It is parsed by google-http-client (@Key) and by Jackson (@JsonProperty).
 * Subclasses declare their own "data" field and override getData() with
 * their own data type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SimpleAPIResponse {

	private static final String STATUS_SUCCESS = "success";

	@Key("status")
	@JsonProperty("status")
	protected String status;

	@Key("data")
	@JsonProperty("data")
	private Data data;

	public boolean isSuccess() {
		return STATUS_SUCCESS.equals(status);
	}

	public Data getData() {
		return data;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data {

		@Key("errorCode")
		@JsonProperty("errorCode")
		private int errorCode;

		@Key("message")
		@JsonProperty("message")
		private String message;

		public int getErrorCode() {
			return errorCode;
		}

		public String getMessage() {
			return message;
		}

		public boolean hasMessage() {
			return message != null && !message.equals("");
		}
	}
}
