/*
 * Reply listing the user's past orders; its Data keeps the base error fields.
 */
package com.lorrevan.webservice.response.poi.shop;

import com.google.api.client.util.Key;
import com.lorrevan.model.poi.shop.OrderHistory;
import com.lorrevan.webservice.response.SimpleAPIResponse;

import java.util.ArrayList;
import java.util.List;

public class OrdersHistoryResponse extends SimpleAPIResponse {

	@Key("data")
	private Data data;

	@Override
	public Data getData() {
		return data;
	}

	public static class Data extends SimpleAPIResponse.Data {

		/**
		 * Starts as an empty list, so unless the parser sets it, getOrders gives an empty list
		 * rather than null.
		 */
		@Key("orders")
		private List<OrderHistory> orders = new ArrayList<OrderHistory>();

		public List<OrderHistory> getOrders() {
			return orders;
		}
	}
}
