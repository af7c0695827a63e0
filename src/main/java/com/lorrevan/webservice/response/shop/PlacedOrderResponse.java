/*
 * Reply to a placed order, holding the id the backend gave it.
 */
package com.lorrevan.webservice.response.shop;

import com.google.api.client.util.Key;
import com.lorrevan.webservice.response.SimpleAPIResponse;

public class PlacedOrderResponse extends SimpleAPIResponse {

	@Key("data")
	private Data data;

	@Override
	public Data getData() {
		return data;
	}

	public static class Data extends SimpleAPIResponse.Data {

		@Key("orderID")
		private Integer orderId;

		public boolean hasOrderId() {
			return orderId != null;
		}

		/**
		 * Call only when hasOrderId is true: unboxing a null orderId throws a
		 * NullPointerException.
		 */
		public int getOrderId() {
			return orderId;
		}
	}
}
