/*
 * Fetches the user's delivery info. Its payload is the UserSettingsAPI envelope built from the
 * user ID alone, and the base class parses the reply into a DeliveryInfoResponse.
 */
package com.lorrevan.webservice.request;

import com.lorrevan.webservice.api.user.UserSettingsAPI;
import com.lorrevan.webservice.response.DeliveryInfoResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliverInfoRequest extends
		AbstractSpiceRequest<DeliveryInfoResponse> {

	public DeliverInfoRequest(String apiUrl, String clientUserID) {
		super(DeliveryInfoResponse.class, apiUrl, clientUserID);
	}

	@Override
	public JSONObject getJSONRequest() throws JSONException {
		return UserSettingsAPI.createOrderDeliveryInfoAPIRequest(userId);
	}

}
