/*
 * Reply whose data object is parsed into the details of one business.
 */
package com.lorrevan.webservice.response;

import com.google.api.client.util.Key;
import com.lorrevan.model.poi.POIBusinessDetails;

public class POIBusinessDetailsResponse extends SimpleAPIResponse {

	@Key("data")
	private POIBusinessDetails details;

	public POIBusinessDetails getDetails() {
		return details;
	}

}
