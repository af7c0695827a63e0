/*
 * Requests the deep POI business data with a payload built by POIAPI from the user ID only. The
 * reply is parsed into POIDataResponse, the same type the shallow request uses.
 */
package com.lorrevan.webservice.request.poi;

import com.lorrevan.backend.api.POIAPI;
import com.lorrevan.webservice.request.AbstractSpiceRequest;
import com.lorrevan.webservice.response.poi.POIDataResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepPOIDataRequest extends
		AbstractSpiceRequest<POIDataResponse> {

	public DeepPOIDataRequest(String apiUrl, String clientUserID) {
		super(POIDataResponse.class, apiUrl, clientUserID);
	}

	@Override
	public JSONObject getJSONRequest() throws JSONException {
		return POIAPI.createFetchDeepPOIBusinessesDataRequest(userId);
	}

}
