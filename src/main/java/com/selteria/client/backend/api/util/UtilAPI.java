/*
 * Builds the request for the splash screen's last update time and reads the reply's
 * data.update_timestamp as a string.
 */
package com.selteria.client.backend.api.util;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilAPI {

	public static JSONObject createSplashScreenLastUpdateRequest(String clientId) throws JSONException {
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("clientID", clientId);
		jsonRequest.put("command", "SPLASHSCREEN_LAST_UPDATE");
		// The command takes no parameters, but an empty data object is still sent so the envelope
		// keeps its usual shape.
		JSONObject data = new JSONObject();
		jsonRequest.put("data", data);
		return jsonRequest;
	}

	public static String getLastSplashScreenUpdateTimestamp(JSONObject apiResponse) throws JSONException {
		return apiResponse.getJSONObject("data").getString("update_timestamp");
	}
}
