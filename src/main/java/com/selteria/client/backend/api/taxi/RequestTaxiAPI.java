package com.selteria.client.backend.api.taxi;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestTaxiAPI {

	// START TAXI_REQUEST API
	/**
	 * Creates a JSON request for the TAXI_REQUEST API request: asks for a taxi to the client's position.
	 *
	 * @param userId
	 * @param lat latitude of the client's position
	 * @param lng longitude of the client's position
	 * @param special the special requirement the taxi must meet, or null when there is none
	 * @return JSONObject
	 * @throws JSONException
	 */
	public static JSONObject createJSONRequest(String userId, double lat, double lng, String special) throws JSONException {
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("clientID", userId);
		jsonRequest.put("command", "TAXI_REQUEST");

		JSONObject data = new JSONObject();
		data.put("geo_lat", lat);
		data.put("geo_lng", lng);
		data.put("special", special);
		jsonRequest.put("data", data);

		return jsonRequest;
	}
	// END TAXI_REQUEST API
}
