package com.selteria.client.backend.api.taxi;

import org.json.JSONException;
import org.json.JSONObject;

public class RateTaxiAPI {

	// START TAXI_RATE API
	/**
	 * Creates a JSON request for the TAXI_RATE API request: rates the client's last ride.
	 *
	 * @param userId
	 * @param rate the rating chosen on the rating bar
	 * @return JSONObject
	 */
	public static JSONObject createRateRequest(String userId, int rate) {
		JSONObject jsonRequest = new JSONObject();
		try {
			jsonRequest.put("clientID", userId);
			jsonRequest.put("command", "TAXI_RATE");

			JSONObject data = new JSONObject();
			data.put("rate", rate);
			jsonRequest.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonRequest;
	}
	// END TAXI_RATE API
}
