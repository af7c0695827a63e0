/*
 * Requests the splash screen's last-update data. UtilAPI builds the command from the user ID
 * alone, the base class posts it, and the reply is parsed into a
 * LastSplashScreenUpdateAPIResponse.
 */
package com.lorrevan.webservice.request.app;

import com.lorrevan.backend.api.UtilAPI;
import com.lorrevan.webservice.request.AbstractSpiceRequest;
import com.lorrevan.webservice.response.app.LastSplashScreenUpdateAPIResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class LastSplashScreenUpdateRequest extends
		AbstractSpiceRequest<LastSplashScreenUpdateAPIResponse> {

	public LastSplashScreenUpdateRequest(String apiUrl, String clientUserID) {
		super(LastSplashScreenUpdateAPIResponse.class, apiUrl, clientUserID);
	}

	@Override
	public JSONObject getJSONRequest() throws JSONException {
		return UtilAPI.createSplashScreenLastUpdateRequest(userId);
	}

}
