/*
 * Unsubscribes the user from one business. BusinessAPI builds the same subscription command as the
 * subscribe request, with the flag fixed to false instead of true. The reply is parsed into
 * SimpleAPIResponse.
 */
package com.lorrevan.webservice.request.poi;

import com.lorrevan.backend.api.poi.BusinessAPI;
import com.lorrevan.webservice.request.AbstractSpiceRequest;
import com.lorrevan.webservice.response.SimpleAPIResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class POIBusinessUnsubscribeRequest extends
		AbstractSpiceRequest<SimpleAPIResponse> {

	private final int businessId;

	public POIBusinessUnsubscribeRequest(String apiUrl, String clientUserID,
			int businessId) {
		super(SimpleAPIResponse.class, apiUrl, clientUserID);
		this.businessId = businessId;
	}

	@Override
	public JSONObject getJSONRequest() throws JSONException {
		return BusinessAPI.createSubscriptionRequest(userId, businessId, false);
	}

}
