/*
 * Request for the user's order history, parsed into an OrdersHistoryResponse.
 */
package com.lorrevan.webservice.request.poi.shop;

import com.lorrevan.webservice.api.poi.business.BusinessShopAPI;
import com.lorrevan.webservice.request.AbstractSpiceRequest;
import com.lorrevan.webservice.response.poi.shop.OrdersHistoryResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class OrdersHistoryRequest extends
		AbstractSpiceRequest<OrdersHistoryResponse> {

	public OrdersHistoryRequest(String apiUrl, String clientUserID) {
		super(OrdersHistoryResponse.class, apiUrl, clientUserID);
	}

	/**
	 * Builds the body from the inherited userId, the value the base class was given as
	 * clientUserID.
	 */
	@Override
	public JSONObject getJSONRequest() throws JSONException {
		return BusinessShopAPI.createFetchOrdersHistoryAPIRequest(userId);
	}

}
