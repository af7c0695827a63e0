package com.selteria.client.backend.api.taxi;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialShareAPI {

	// START SOCIAL_SHARE_TEXTS API
	/**
	 * Creates a JSON request for the SOCIAL_SHARE_TEXTS API request: fetches the texts, link and picture
	 * the client shares the application with.
	 *
	 * @param userId
	 * @return JSONObject
	 * @throws JSONException
	 */
	public static JSONObject createSocialShareTextsAPIRequest(String userId) throws JSONException {
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("clientID", userId);
		jsonRequest.put("command", "SOCIAL_SHARE_TEXTS");

		JSONObject data = new JSONObject();
		jsonRequest.put("data", data);

		return jsonRequest;
	}
	// END SOCIAL_SHARE_TEXTS API
}
