/*
 * Builds the push-notification device registration and unregistration requests in the API's
 * clientID/command/data shape, and reads the command name from an incoming push payload. The two
 * constants are command values that such payloads can carry.
 */
package com.lorrevan.backend.api;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseGCMAPI {
	public static final String PN_POI_BUSINESS_NEWS = "PN_POI_BUSINESS_NEWS";
	public static final String PN_POI_BUSINESS_UPDATE = "PN_POI_BUSINESS_UPDATE";

	/**
	 * Request example: {"command":"PN_REGISTER_DEVICE_TOKEN","data":{
	 * "device_token" : "DEVICE_TOKEN",
	 * "os" : "ANDROID"},"clientID":"CLIENT_ID"}
	 */
	public static JSONObject createDeviceRegistrationRequest(String clientID, String device_token) throws JSONException {
		JSONObject jsonRequest = new JSONObject();

		jsonRequest.put("clientID", clientID);
		jsonRequest.put("command", "PN_REGISTER_DEVICE_TOKEN");

		JSONObject data = new JSONObject();
		data.put("device_token", device_token);
		data.put("os", "ANDROID");
		jsonRequest.put("data", data);

		return jsonRequest;
	}

	/**
	 * Unlike registration, the data object carries only the token and no "os" field.
	 */
	public static JSONObject createUnregisterDeviceRequest(String clientID, String device_token) throws JSONException {
		JSONObject jsonRequest = new JSONObject();

		jsonRequest.put("clientID", clientID);
		jsonRequest.put("command", "PN_UNREGISTER_DEVICE_TOKEN");

		JSONObject data = new JSONObject();
		data.put("device_token", device_token);
		jsonRequest.put("data", data);

		return jsonRequest;
	}

	public static String getTypeOfMessage(String jsonData) throws JSONException{
		// Throws JSONException if the payload is not a JSON object or has no string "command".
		JSONObject jsonObj = new JSONObject(jsonData);

		return jsonObj.getString("command");
	}
}
