/*
 * Places a shop order. The business ID, cart, upfront-payment flag and delivery info captured at
 * construction are passed with the user ID to BusinessShopAPI. The base class posts the resulting
 * command and parses the reply into a PlacedOrderResponse.
 */
package com.lorrevan.webservice.request;

import com.lorrevan.fragment.poi.business.ShopCart;
import com.lorrevan.model.poi.shop.DeliveryInfo;
import com.lorrevan.webservice.api.poi.business.BusinessShopAPI;
import com.lorrevan.webservice.response.shop.PlacedOrderResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceOrderRequest extends
		AbstractSpiceRequest<PlacedOrderResponse> {

	private final int businessId;
	private final ShopCart cart;
	/**
	 * Whether the order is paid upfront; passed unchanged into the order command.
	 */
	private final boolean paidUpfront;
	private final DeliveryInfo deliveryInfo;

	public PlaceOrderRequest(String apiUrl, String clientUserID,
			int businessId, ShopCart cart, boolean upfront,
			DeliveryInfo deliveryInfo) {
		super(PlacedOrderResponse.class, apiUrl, clientUserID);
		this.apiUrl = apiUrl;
		this.userId = clientUserID;
		this.businessId = businessId;
		this.cart = cart;
		this.paidUpfront = upfront;
		this.deliveryInfo = deliveryInfo;
	}

	@Override
	public JSONObject getJSONRequest() throws JSONException {
		return BusinessShopAPI.createPlaceOrderAPIRequest(userId, businessId,
				cart, paidUpfront, deliveryInfo);
	}

}
