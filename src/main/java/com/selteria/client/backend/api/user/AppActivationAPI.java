/*
 * Builds the ACTIVATE request, with the client ID at the top level and the activation code under
 * data.code, in the same envelope the other commands use.
 */
package com.selteria.client.backend.api.user;

import org.json.JSONException;
import org.json.JSONObject;

public class AppActivationAPI {

	public static JSONObject createActivationRequest(String activationCode, String clientId) throws JSONException {
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("clientID", clientId);
		jsonRequest.put("command", "ACTIVATE");
		JSONObject data = new JSONObject();
		data.put("code", activationCode);
		jsonRequest.put("data", data);
		return jsonRequest;
	}
}
