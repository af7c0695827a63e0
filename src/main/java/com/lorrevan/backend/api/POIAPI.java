/*
 * Turns API replies into lists of POICategory and POIBusiness and builds the request objects for
 * POI commands. Each parser throws if "data" or its array is missing, but a bad single entry is
 * only logged and skipped, so the rest of the list is still returned. Every request builder puts
 * clientID and command at the top level and the command's arguments in a nested "data" object,
 * which may be empty.
 */
package com.lorrevan.backend.api;

import android.util.Log;

import com.lorrevan.model.poi.POIBusiness;
import com.lorrevan.model.poi.POICategory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POIAPI {
	private static final String TAG = POIAPI.class.getName();

	/**
	 * {"status":"success","data":{"categories":[{"id":"-1","name":"Cities",
	 * "pos":"","icon":"http:\/\/images.example\/cities.jpg"
	 * },{"id":"-2",
	 * "name":"Businesses","pos":"","icon":"http:\/\/images.example\/businesses.jpg"
	 * }]}}
	 */
	public static ArrayList<POICategory> getCategories(JSONObject apiResponse) throws JSONException {
		// data
		JSONArray categoriesJSONArray = ((JSONObject) apiResponse.get("data")).getJSONArray("categories");

		ArrayList<POICategory> categories = new ArrayList<POICategory>();

		// Each entry has its own try block, so an entry missing "id", "name" or "icon" is dropped
		// and the loop goes on.
		for (int i = 0; i < categoriesJSONArray.length(); i++) {
			try {
				// category (child)
				JSONObject categoryObject = categoriesJSONArray.getJSONObject(i);

				POICategory category = new POICategory();
				category.setId(categoryObject.getInt("id"));

				try {
					// parent_id arrives as a string. If it is absent, null or "", the parent stays
					// unset; for example, "12" sets parent 12.
					if (categoryObject.has("parent_id") && !categoryObject.isNull("parent_id") && !categoryObject.get("parent_id").equals("")) {
						category.setParentCategoryId(Integer.parseInt(categoryObject.getString("parent_id")));
					}
				} catch (JSONException e) {
					Log.e(TAG, "[getTopCategories()], category: " + categoryObject.toString());
					e.printStackTrace();
				}

				try {
					// A bad position does not drop the category. In the sample above, "pos" is "",
					// getInt fails on it, and the category is kept with its position unset.
					category.setPosition(categoryObject.getInt("pos"));
				} catch (JSONException e) {
					Log.e(TAG, "[getTopCategories()], category doesn't have position property: "
							+ categoryObject.toString());
					e.printStackTrace();
				}

				category.setName(categoryObject.getString("name"));
				category.setIconUrl(categoryObject.getString("icon"));

				categories.add(category);
			} catch (JSONException e) {
				Log.e(TAG, "[getTopCategories()], category: " + categoriesJSONArray.get(i).toString());
				e.printStackTrace();
			}
		}

		return categories;
	}

	/**
	 * { "status" : "success",
	 * "data" : { "businesses" : [ businessObject, businessObject, businessObject,
	 * etc ] } }
	 */
	public static ArrayList<POIBusiness> getBusinesses(JSONObject apiResponse) throws JSONException {
		// data
		JSONArray businessesJSONArray = ((JSONObject) apiResponse.get("data")).getJSONArray("businesses");

		ArrayList<POIBusiness> businesses = new ArrayList<POIBusiness>();

		for (int i = 0; i < businessesJSONArray.length(); i++) {
			// This catch takes any Exception, so a NumberFormatException from parsing category_id
			// or a coordinate also just drops that one business.
			try {
				// business
				JSONObject businessObject = businessesJSONArray.getJSONObject(i);

				POIBusiness business = new POIBusiness();
				business.setId(businessObject.getInt("id"));
				if (businessObject.has("category_id") && !businessObject.isNull("category_id"))
					business.setCategoryId(Integer.parseInt(businessObject.getString("category_id")));
				business.setName(businessObject.getString("name"));
				business.setIconUrl(businessObject.getString("icon"));

				// isNull is also true when the key is absent, so a missing address leaves the
				// address unset without throwing.
				if (!businessObject.isNull("address"))
					business.setAddress(businessObject.getString("address"));

				// Coordinates are read as strings and parsed, so "45.81" and 45.81 both give
				// 45.81. When a coordinate is absent or null it is set to null explicitly.
				if (businessObject.has("geo_lat") && !businessObject.isNull("geo_lat"))
					business.setGeoLat(Double.parseDouble(businessObject.getString("geo_lat")));
				else {
					business.setGeoLat(null);
				}

				if (businessObject.has("shop") && !businessObject.isNull("shop")) {
					// Only the value 1 means the business has a shop. Any other number sets false,
					// and a missing or null field leaves the default.
					business.setHasShop(businessObject.getInt("shop") == 1);
				}

				if (businessObject.has("geo_lng") && !businessObject.isNull("geo_lng"))
					business.setGeoLng(Double.parseDouble(businessObject.getString("geo_lng")));
				else {
					business.setGeoLng(null);
				}

				businesses.add(business);
			} catch (Exception e) {
				Log.e(TAG, "[getBusinesses()], category: " + businessesJSONArray.get(i).toString());
				e.printStackTrace();
			}
		}

		return businesses;
	}

	public static String getLastPOIUpdateTimestamp(JSONObject json)
			throws JSONException {
		// Throws JSONException if "data" or "update_timestamp" is missing.
		return json.getJSONObject("data")
				.getString("update_timestamp");
	}

	public static JSONObject createLastPOIUpdateTimestampRequest(
			String clientID) throws JSONException {
		JSONObject jsonRequest = new JSONObject();

		jsonRequest.put("clientID", clientID);
		jsonRequest.put("command", "POI_LAST_UPDATE");

		JSONObject data = new JSONObject();
		jsonRequest.put("data", data);

		return jsonRequest;
	}

	public static JSONObject createFetchShallowPOIRequest(String clientID) throws JSONException {
		JSONObject jsonRequest = new JSONObject();

		jsonRequest.put("clientID", clientID);
		jsonRequest.put("command", "POI_FETCH_BUSINESSES");

		JSONObject data = new JSONObject();
		jsonRequest.put("data", data);

		return jsonRequest;
	}

	/**
	 * Uses the same command as createFetchShallowPOIRequest but adds coordinates. They go in as
	 * strings under "geo_lat" and "geo_lon".
	 */
	public static JSONObject createFetchShallowPOIBusinessesDataRequest(String clientID, String lat, String lon) throws JSONException {
		JSONObject jsonRequest = new JSONObject();

		jsonRequest.put("clientID", clientID);
		jsonRequest.put("command", "POI_FETCH_BUSINESSES");

		JSONObject data = new JSONObject();
		data.put("geo_lat", lat);
		data.put("geo_lon", lon);
		jsonRequest.put("data", data);

		return jsonRequest;
	}

	public static JSONObject createFetchDeepPOIBusinessesDataRequest(String clientID) throws JSONException {

		JSONObject jsonRequest = new JSONObject();

		jsonRequest.put("clientID", clientID);
		jsonRequest.put("command", "POI_FETCH_OFFLINE");

		JSONObject data = new JSONObject();
		jsonRequest.put("data", data);

		return jsonRequest;
	}

	public static JSONObject createFetchPOIBusinessInfoRequest(String clientID, int businessId) throws JSONException {
		JSONObject jsonRequest = new JSONObject();

		jsonRequest.put("clientID", clientID);
		jsonRequest.put("command", "POI_BUSINESS_INFO");

		JSONObject data = new JSONObject();
		data.put("business_id", businessId);
		jsonRequest.put("data", data);

		return jsonRequest;
	}

	/**
	 * The business id is sent as a string here, while the info requests send it as an int.
	 */
	public static JSONObject createPOIBusinessSubscriptionRequest(String clientID, String businessId, boolean subscribe) throws JSONException {
		JSONObject jsonRequest = new JSONObject();

		jsonRequest.put("clientID", clientID);
		jsonRequest.put("command", "POI_PUSH_SETTINGS_UPDATE");

		JSONObject data = new JSONObject();
		data.put("business_id", businessId);
		// The subscribe flag maps to "ADD" when true and to "REMOVE" when false.
		data.put("action", (subscribe ? "ADD" : "REMOVE"));
		jsonRequest.put("data", data);

		return jsonRequest;
	}

	public static JSONObject createPOIEmailActionRequest(String clientID, String business_id) throws JSONException {
		JSONObject jsonRequest = new JSONObject();

		jsonRequest.put("clientID", clientID);
		jsonRequest.put("command", "POI_BUSINESS_ACTION");

		JSONObject data = new JSONObject();
		data.put("business_id", business_id);
		data.put("action", "EMAIL");
		jsonRequest.put("data", data);

		return jsonRequest;
	}

	public static JSONObject createPOIPhoneActionRequest(String clientID, String business_id) throws JSONException {
		JSONObject jsonRequest = new JSONObject();

		jsonRequest.put("clientID", clientID);
		jsonRequest.put("command", "POI_BUSINESS_ACTION");

		JSONObject data = new JSONObject();
		data.put("business_id", business_id);
		data.put("action", "PHONE");
		jsonRequest.put("data", data);

		return jsonRequest;
	}

	/**
	 * Builds exactly the same JSON as createFetchPOIBusinessInfoRequest.
	 */
	public static JSONObject createPOIBusinessDetailsAPIRequest(String clientID, int businessId) throws JSONException {
		JSONObject jsonRequest = new JSONObject();

		jsonRequest.put("clientID", clientID);
		jsonRequest.put("command", "POI_BUSINESS_INFO");

		JSONObject data = new JSONObject();
		data.put("business_id", businessId);
		jsonRequest.put("data", data);

		return jsonRequest;
	}
}
