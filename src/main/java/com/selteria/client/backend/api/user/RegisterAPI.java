/*
 * Builds the REGISTER request and reads back the client ID that the server returns in its reply.
 */
package com.selteria.client.backend.api.user;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAPI {

	public static JSONObject createRegisterRequest(String firstname, String phone) throws JSONException {
		JSONObject jsonRequest = new JSONObject();
		// clientID is the fixed string "0" rather than a parameter, and data.app is always the
		// constant APPY.
		jsonRequest.put("clientID", "0");
		jsonRequest.put("command", "REGISTER");
		JSONObject data = new JSONObject();
		data.put("firstname", firstname);
		data.put("mobile", phone);
		data.put("app", "APPY");
		jsonRequest.put("data", data);
		return jsonRequest;
	}

	/**
	 * Throws JSONException when data or data.clientID is absent.
	 */
	public static String getClientIdFrom(JSONObject apiResponse) throws JSONException {
		return apiResponse.getJSONObject("data").getString("clientID");
	}
}
