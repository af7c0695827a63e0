/*
 * Issues the business shop requests: product listing, order placement and order history. Each
 * method builds a request object from the inherited API URL and user id, adds any call-specific
 * arguments, and hands it to the SpiceManager. The supplied listener then receives the typed
 * response asynchronously.
 */
package com.lorrevan.webservice;

import com.lorrevan.fragment.poi.business.ShopCart;
import com.lorrevan.model.poi.shop.DeliveryInfo;
import com.lorrevan.webservice.request.BusinessShopRequest;
import com.lorrevan.webservice.request.PlaceOrderRequest;
import com.lorrevan.webservice.request.poi.shop.OrdersHistoryRequest;
import com.lorrevan.webservice.response.BusinessShopResponse;
import com.lorrevan.webservice.response.poi.shop.OrdersHistoryResponse;
import com.lorrevan.webservice.response.shop.PlacedOrderResponse;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

public class BusinessShopWebService extends WebService {

	public BusinessShopWebService(String apiUrl, String userId, SpiceManager spiceManager) {
		super(apiUrl, userId, spiceManager);
	}
	
	public void fetchShopDetails(int businessId, RequestListener<BusinessShopResponse> responseListener) {
		spiceManager.execute(new BusinessShopRequest(apiUrl, userId, businessId), responseListener);
	}
	
	/**
	 * The cart, the upfront-payment flag and the delivery info pass unchanged into the request.
	 * Nothing is validated here, so an empty cart or null delivery info reaches the request as is.
	 */
	public void placeOrder(int businessId, ShopCart shopCart, 
			boolean paidUpfront, DeliveryInfo deliveryInfo, RequestListener<PlacedOrderResponse> responseListener) {
		spiceManager.execute(new PlaceOrderRequest(apiUrl, userId, 
				businessId, shopCart, paidUpfront, deliveryInfo), responseListener);
	}

	/**
	 * Takes no business id, so the history request is scoped only by the user id.
	 */
	public void fetchShopOrdersHistory(RequestListener<OrdersHistoryResponse> responseListener) {
		spiceManager.execute(new OrdersHistoryRequest(apiUrl, userId), responseListener);
	}

}
