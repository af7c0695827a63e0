/*
 * Reply carrying the time of the last splash screen update.
 */
package com.lorrevan.webservice.response.app;

import com.google.api.client.util.Key;
import com.lorrevan.webservice.response.SimpleAPIResponse;

public class LastSplashScreenUpdateAPIResponse extends SimpleAPIResponse {

	@Key("data")
	private Data data;

	/**
	 * Returns this class's own Data type, which does not extend the base Data, so no errorCode or
	 * message is read through it.
	 */
	public Data getDetailedData() {
		return data;
	}

	public static class Data {

		@Key("update_timestamp")
		private long updateTimestamp;

		public long getUpdateTimestamp() {
			return updateTimestamp;
		}
	}
}
