package com.selteria.client.backend.api.taxi;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelTaxiAPI {

	// START TAXI_CANCEL API
	/**
	 * Creates a JSON request for the TAXI_CANCEL API request: cancels the client's open taxi request.
	 *
	 * @param userId
	 * @return JSONObject
	 * @throws JSONException
	 */
	public static JSONObject createJSONRequest(String userId) throws JSONException {
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("clientID", userId);
		jsonRequest.put("command", "TAXI_CANCEL");

		JSONObject data = new JSONObject();
		jsonRequest.put("data", data);

		return jsonRequest;
	}
	// END TAXI_CANCEL API
}
