/*
 * Reports an email action on one business. The user ID and stored businessId go to BusinessShopAPI
 * to build the command, and the reply is parsed into the generic SimpleAPIResponse that the
 * phone-action and subscription requests also use.
 */
package com.lorrevan.webservice.request.poi;

import com.lorrevan.webservice.api.poi.business.BusinessShopAPI;
import com.lorrevan.webservice.request.AbstractSpiceRequest;
import com.lorrevan.webservice.response.SimpleAPIResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailActionRequest extends AbstractSpiceRequest<SimpleAPIResponse> {

	private final int businessId;

	public EmailActionRequest(String apiUrl, String clientUserID,
			int businessId) {
		super(SimpleAPIResponse.class, apiUrl, clientUserID);
		this.businessId = businessId;
	}

	@Override
	public JSONObject getJSONRequest() throws JSONException {
		return BusinessShopAPI.createReportEmailActionAPIRequest(userId,
				businessId);
	}

}
