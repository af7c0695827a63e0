/*
 * Builds the JSON envelope for the delivery-info fetch command, holding the client ID and a fixed
 * command name.
 */
package com.lorrevan.webservice.api.user;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tales care of organizing useres settings API calls.
 * 
 * 
 */
public class UserSettingsAPI {

	public static JSONObject createOrderDeliveryInfoAPIRequest(
			String clientUserID) throws JSONException {

		JSONObject result = new JSONObject();

		result.put("clientID", clientUserID);
		result.put("command", "SP_FETCH_DELIVERY_INFO");

		// The data object is empty but still attached, so the envelope always has clientID,
		// command and data keys.
		JSONObject data = new JSONObject();
		result.put("data", data);

		return result;
	}

}
