/*
 * Requests the last POI update timestamp. POIAPI builds the command from the user ID only, and the
 * base class posts it and parses the reply into a LastPOIUpdateResponse.
 */
package com.lorrevan.webservice.request.poi;

import com.lorrevan.backend.api.POIAPI;
import com.lorrevan.webservice.request.AbstractSpiceRequest;
import com.lorrevan.webservice.response.poi.LastPOIUpdateResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class LastPOIUpdateRequest extends
		AbstractSpiceRequest<LastPOIUpdateResponse> {

	public LastPOIUpdateRequest(String apiUrl, String clientUserID) {
		super(LastPOIUpdateResponse.class, apiUrl, clientUserID);
	}

	@Override
	public JSONObject getJSONRequest() throws JSONException {
		return POIAPI.createLastPOIUpdateTimestampRequest(userId);
	}

}
