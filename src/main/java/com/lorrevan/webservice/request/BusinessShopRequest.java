/*
 * Requests one business's shop data. The stored businessId and the inherited user ID go to
 * BusinessShopAPI to build the command, which the base class posts and then parses into a
 * BusinessShopResponse.
 */
package com.lorrevan.webservice.request;

import com.lorrevan.webservice.api.poi.business.BusinessShopAPI;
import com.lorrevan.webservice.response.BusinessShopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessShopRequest extends
		AbstractSpiceRequest<BusinessShopResponse> {

	private final int businessId;

	public BusinessShopRequest(String apiUrl, String clientUserID,
			int businessId) {
		super(BusinessShopResponse.class, apiUrl, clientUserID);
		this.businessId = businessId;
	}

	@Override
	public JSONObject getJSONRequest() throws JSONException {
		return BusinessShopAPI.createBusinessShopAPIRequest(userId, businessId);
	}

}
