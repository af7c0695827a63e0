/*
 * Reply whose data object is parsed into the delivery details last saved for the client.
 */
package com.lorrevan.webservice.response;

import com.google.api.client.util.Key;
import com.lorrevan.model.poi.shop.DeliveryInfo;

public class DeliveryInfoResponse extends SimpleAPIResponse {

	@Key("data")
	private DeliveryInfo deliveryInfo;

	public DeliveryInfo getDeliveryInfo() {
		return deliveryInfo;
	}

}
