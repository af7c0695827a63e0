/*
 * Fetches shallow POI business data for a location. POIAPI builds the command from the user ID and
 * the coordinates, and the reply is parsed into POIDataResponse.
 */
package com.lorrevan.webservice.request.poi;

import com.lorrevan.backend.api.POIAPI;
import com.lorrevan.webservice.request.AbstractSpiceRequest;
import com.lorrevan.webservice.response.poi.POIDataResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ShallowPOIDataRequest extends
		AbstractSpiceRequest<POIDataResponse> {

	String lon;
	String lat;

	public ShallowPOIDataRequest(String apiUrl, String clientUserID,
			String lat, String lon) {
		super(POIDataResponse.class, apiUrl, clientUserID);
		// The coordinates stay strings and are passed unchanged, lat before lon, in the same order
		// the constructor takes them.
		this.lat = lat;
		this.lon = lon;
	}

	@Override
	public JSONObject getJSONRequest() throws JSONException {
		return POIAPI.createFetchShallowPOIBusinessesDataRequest(userId, lat,
				lon);
	}

}
