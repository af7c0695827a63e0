package com.selteria.client.backend.api.taxi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TAXI_CHECK: where the search for a taxi for the client's open request stands.
 * The reply data holds "state" (SEARCHING, DELAYED, FOUND, NO_TAXI or NO_REQUEST) and the fields of that state.
 */
public class CheckAvailableTaxiAPI {

	private static final String STATE_SEARCHING = "SEARCHING";
	private static final String STATE_DELAYED = "DELAYED";
	private static final String STATE_FOUND = "FOUND";
	private static final String STATE_NO_TAXI = "NO_TAXI";
	private static final String STATE_NO_REQUEST = "NO_REQUEST";

	// START TAXI_CHECK API
	/**
	 * Creates a JSON request for the TAXI_CHECK API request
	 *
	 * @param userId
	 * @return JSONObject
	 * @throws JSONException
	 */
	public static JSONObject createJSONRequest(String userId) throws JSONException {
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("clientID", userId);
		jsonRequest.put("command", "TAXI_CHECK");

		JSONObject data = new JSONObject();
		jsonRequest.put("data", data);

		return jsonRequest;
	}
	// END TAXI_CHECK API

	/** The backend is still searching for a taxi; "message" holds the status to show. */
	public static boolean isStillSearchingForATaxi(JSONObject apiResponse) throws JSONException {
		return hasState(apiResponse, STATE_SEARCHING);
	}

	/** A taxi has been found but comes later; "message" holds the notification to show. */
	public static boolean isTaxiDelayed(JSONObject apiResponse) throws JSONException {
		return hasState(apiResponse, STATE_DELAYED);
	}

	/** A taxi has been found; "driver_phone" holds its driver's phone number. */
	public static boolean isTaxiReady(JSONObject apiResponse) throws JSONException {
		return hasState(apiResponse, STATE_FOUND);
	}

	/** No taxi is available; "message" says so and "telephone" is the number to call instead. */
	public static boolean isNoTaxiAvailable(JSONObject apiResponse) throws JSONException {
		return hasState(apiResponse, STATE_NO_TAXI);
	}

	/** The client has no open taxi request. */
	public static boolean isNoRequest(JSONObject apiResponse) throws JSONException {
		return hasState(apiResponse, STATE_NO_REQUEST);
	}

	public static String getMessage(JSONObject apiResponse) throws JSONException {
		return apiResponse.getJSONObject("data").getString("message");
	}

	public static String getDriverPhone(JSONObject apiResponse) throws JSONException {
		return apiResponse.getJSONObject("data").getString("driver_phone");
	}

	public static String getTelephone(JSONObject apiResponse) throws JSONException {
		return apiResponse.getJSONObject("data").getString("telephone");
	}

	private static boolean hasState(JSONObject apiResponse, String state) throws JSONException {
		return state.equals(apiResponse.getJSONObject("data").getString("state"));
	}
}
