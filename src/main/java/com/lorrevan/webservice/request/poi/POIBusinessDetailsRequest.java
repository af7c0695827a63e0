/*
 * Fetches the details of one business. POIAPI builds the command from the user ID and businessId,
 * and the reply is parsed into a POIBusinessDetailsResponse.
 */
package com.lorrevan.webservice.request.poi;

import com.lorrevan.backend.api.POIAPI;
import com.lorrevan.webservice.request.AbstractSpiceRequest;
import com.lorrevan.webservice.response.POIBusinessDetailsResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class POIBusinessDetailsRequest extends
		AbstractSpiceRequest<POIBusinessDetailsResponse> {

	/**
	 * The business whose details are fetched; it is fixed for the life of the request.
	 */
	private final int businessId;

	public POIBusinessDetailsRequest(String apiUrl, String clientUserID,
			int businessId) {
		super(POIBusinessDetailsResponse.class, apiUrl, clientUserID);
		this.businessId = businessId;

	}

	@Override
	public JSONObject getJSONRequest() throws JSONException {
		return POIAPI.createPOIBusinessDetailsAPIRequest(userId, businessId);
	}

}
