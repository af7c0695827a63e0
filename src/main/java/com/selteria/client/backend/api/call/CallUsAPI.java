package com.selteria.client.backend.api.call;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes android.location.Location, not the model Location that BookingAPI uses, so a raw device
 * fix can be passed straight in. It must not be null.
 */
public class CallUsAPI {

	// START CAC_TELEPHONE API
	/**
	 * Creates a JSON request for the CAC_TELEPHONE API request
	 *
	 * @param userId
	 * @param location
	 * @return JSONObject
	 * @throws JSONException
	 */
	public static JSONObject createCallUsTelephoneJSONRequest(String userId, Location location) throws JSONException {
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("clientID", userId);
		jsonRequest.put("command", "CAC_TELEPHONE");

		JSONObject data = new JSONObject();
		data.put("geo_lat", location.getLatitude());
		data.put("geo_lng", location.getLongitude());
		jsonRequest.put("data", data);

		return jsonRequest;
	}
    // END CAC_TELEPHONE API

}
