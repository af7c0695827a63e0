/*
 * Reply whose data object is parsed into a Shop, read with getShop.
 */
package com.lorrevan.webservice.response;

import com.google.api.client.util.Key;
import com.lorrevan.model.poi.Shop;

public class BusinessShopResponse extends SimpleAPIResponse {

	@Key("data")
	private Shop shop;

	public Shop getShop() {
		return shop;
	}

}
