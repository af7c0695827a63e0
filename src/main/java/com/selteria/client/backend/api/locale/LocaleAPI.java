package com.selteria.client.backend.api.locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LocaleAPI {

	// START LOCALE_UPDATE API
	/**
	 * Creates a JSON request for the LOCALE_UPDATE API request: tells the backend the language of the
	 * client's device.
	 *
	 * @param userId
	 * @param language the ISO 639 language code of the device
	 * @return JSONObject
	 * @throws JSONException
	 */
	public static JSONObject createLocaleJSONRequest(String userId, String language) throws JSONException {
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("clientID", userId);
		jsonRequest.put("command", "LOCALE_UPDATE");

		JSONObject data = new JSONObject();
		data.put("language", language);
		jsonRequest.put("data", data);

		return jsonRequest;
	}
	// END LOCALE_UPDATE API
}
