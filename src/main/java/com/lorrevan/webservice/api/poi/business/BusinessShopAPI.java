/*
 * Builds JSON request bodies for shop commands and business action reports. Every body has the
 * same envelope: clientID holds the user id, command names the operation, and data holds the
 * command-specific fields. For example, fetching products for business 7 as user u1 yields
 * {"clientID":"u1","command":"SP_FETCH_PRODUCTS","data":{"businessID":7}}. Each method builds
 * fresh objects, so calls share no state.
 */
package com.lorrevan.webservice.api.poi.business;

import com.lorrevan.fragment.poi.business.ShopCart;
import com.lorrevan.model.poi.shop.DeliveryInfo;
import com.lorrevan.model.poi.shop.ProductOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessShopAPI {
	
	public static JSONObject createFetchOrdersHistoryAPIRequest(String userId) throws JSONException {
		JSONObject jsonPostRequest = new JSONObject();
		jsonPostRequest.put("clientID", userId);

		jsonPostRequest.put("command", "SP_HISTORY");
		
		// History needs no parameters, but data is still sent as an empty object to keep the
		// envelope shape.
		JSONObject data = new JSONObject();
		
		jsonPostRequest.put("data", data);
		return jsonPostRequest;
	}

	public static JSONObject createBusinessShopAPIRequest(String userId, int bizId) throws JSONException {
		JSONObject jsonPostRequest = new JSONObject();
		jsonPostRequest.put("clientID", userId);

		jsonPostRequest.put("command", "SP_FETCH_PRODUCTS");

		JSONObject data = new JSONObject();
		data.put("businessID", bizId);

		jsonPostRequest.put("data", data);

		return jsonPostRequest;
	}
	
	public static JSONObject createPlaceOrderAPIRequest(String userId, int businessId, 
			ShopCart shopCart, boolean paidUpfront, DeliveryInfo deliveryInfo) throws JSONException {

		JSONObject request = new JSONObject();
		request.put("clientID", userId);

		request.put("command", "SP_ORDER");

		JSONObject data = new JSONObject();
		data.put("businessID", businessId);
		// Booleans are encoded as 1 or 0 rather than JSON true or false. A null deliveryInfo
		// throws NullPointerException here.
		data.put("delivery", deliveryInfo.isWithHomeDelivery() ? 1 : 0);
		data.put("clientFirstname", deliveryInfo.getFirstname());
		data.put("clientLastname", deliveryInfo.getLastname());
		data.put("clientMobile", deliveryInfo.getPhone());
		data.put("clientAddress", deliveryInfo.getAddress());
		data.put("payOnline", paidUpfront ? 1 : 0);

		JSONArray basket = new JSONArray();			
		// Each cart line becomes {productID, quantity}. An empty cart sends an empty basket array,
		// and repeated products stay separate entries.
		for (ProductOrder productOrder : shopCart.getOrders()) {
			JSONObject order = new JSONObject();
			order.put("productID", productOrder.getProduct().getId());
			order.put("quantity", productOrder.getQuantity());
			basket.put(order);
		}

		data.put("basket", basket);

		request.put("data", data);
		
		return request;
	}
	
	public static JSONObject createReportEmailActionAPIRequest(String userId, int businessId) throws JSONException {
		JSONObject request = new JSONObject();
		request.put("clientID", userId);
		request.put("command", "POI_BUSINESS_ACTION");

		JSONObject data = new JSONObject();
		// Action reports use snake_case business_id, unlike businessID in the shop commands. The
		// two report methods differ only in the action value.
		data.put("business_id", businessId);
		data.put("action", "EMAIL");
		request.put("data", data);
		
		return request;
	}
	
	public static JSONObject createReportPhoneActionAPIRequest(String userId, int businessId) throws JSONException {
		JSONObject request = new JSONObject();
		request.put("clientID", userId);
		request.put("command", "POI_BUSINESS_ACTION");

		JSONObject data = new JSONObject();
		data.put("business_id", businessId);
		data.put("action", "PHONE");
		request.put("data", data);
		
		return request;
	}

}
