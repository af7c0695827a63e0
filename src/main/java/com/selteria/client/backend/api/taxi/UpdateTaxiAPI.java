package com.selteria.client.backend.api.taxi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TAXI_UPDATE: where the taxi found for the client's open request stands.
 * The reply data holds "state" (FOUND, DRIVING, ARRIVED, PICKED_UP or NO_SHOW) and the fields of that state.
 */
public class UpdateTaxiAPI {

	private static final String STATE_DRIVING = "DRIVING";
	private static final String STATE_ARRIVED = "ARRIVED";
	private static final String STATE_PICKED_UP = "PICKED_UP";
	private static final String STATE_NO_SHOW = "NO_SHOW";

	// START TAXI_UPDATE API
	/**
	 * Creates a JSON request for the TAXI_UPDATE API request, with the client's current position
	 *
	 * @param userId
	 * @param lat latitude of the client's position
	 * @param lng longitude of the client's position
	 * @return JSONObject
	 * @throws JSONException
	 */
	public static JSONObject createJSONRequest(String userId, String lat, String lng) throws JSONException {
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("clientID", userId);
		jsonRequest.put("command", "TAXI_UPDATE");

		JSONObject data = new JSONObject();
		data.put("geo_lat", lat);
		data.put("geo_lng", lng);
		jsonRequest.put("data", data);

		return jsonRequest;
	}
	// END TAXI_UPDATE API

	/** The taxi is driving to the client; its position and "info" come with it. */
	public static boolean isTaxiDrivingToClient(JSONObject apiResponse) throws JSONException {
		return hasState(apiResponse, STATE_DRIVING);
	}

	/** The taxi waits at the pickup point; its position and "info" come with it. */
	public static boolean hasTaxiArrived(JSONObject apiResponse) throws JSONException {
		return hasState(apiResponse, STATE_ARRIVED);
	}

	/** The driver has picked the client up. */
	public static boolean isClientPickedUp(JSONObject apiResponse) throws JSONException {
		return hasState(apiResponse, STATE_PICKED_UP);
	}

	/** The client did not show up at the pickup point; "message" says so. */
	public static boolean hasClientNotShow(JSONObject apiResponse) throws JSONException {
		return hasState(apiResponse, STATE_NO_SHOW);
	}

	/**
	 * @return the taxi's position: {latitude, longitude}
	 */
	public static float[] getTaxiLocation(JSONObject apiResponse) throws JSONException {
		JSONObject data = apiResponse.getJSONObject("data");
		return new float[]{(float) data.getDouble("taxi_geo_lat"), (float) data.getDouble("taxi_geo_lng")};
	}

	public static String getInfo(JSONObject apiResponse) throws JSONException {
		return apiResponse.getJSONObject("data").getString("info");
	}

	public static String getMessage(JSONObject apiResponse) throws JSONException {
		return apiResponse.getJSONObject("data").getString("message");
	}

	private static boolean hasState(JSONObject apiResponse, String state) throws JSONException {
		return state.equals(apiResponse.getJSONObject("data").getString("state"));
	}
}
