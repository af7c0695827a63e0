package com.selteria.client.backend.api.booking;

import com.selteria.client.model.Location;
import com.selteria.client.model.booking.Address;
import com.selteria.client.model.booking.Booking;
import com.selteria.client.model.booking.Place;
import com.selteria.client.model.booking.PlaceFromHistory;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds request envelopes with "clientID", "command" and a "data" object. Every method is static
 * and returns a fresh object, so callers can change the result freely.
 */
public class BookingAPI {
	
	// START BK_LOCATIONS API
	/**
	 * Creates a JSON request for the BK_LOCATIONS API request
	 * 
	 * @param clientId
	 * @param location The location is used to calculate the related places like places from history
	 * @return JSONObject
	 * @throws JSONException
	 */
	public static JSONObject createPopularPlacesJSONRequest(String clientId, Location location) throws JSONException {
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("clientID", clientId);
		jsonRequest.put("command", "BK_LOCATIONS");
		
		JSONObject data = new JSONObject();
		// location must not be null. Only its latitude and longitude are sent, under "geo_lat" and
		// "geo_lng".
		data.put("geo_lat", location.getLatitude());
		data.put("geo_lng", location.getLongitude());
		jsonRequest.put("data", data);
		
		return jsonRequest;
	}
	// END BK_LOCATIONS API
	
	// START BK_HISTORY API
	/**
	 * Creates a JSON request to get the booking history
	 * 
	 * @param userId
	 * @return JSONObject
	 * @throws JSONException
	 */
	public static JSONObject createBookingHistoryJSONRequest(String userId) throws JSONException {
		JSONObject jsonRequest = new JSONObject();
		// The user id goes under the same "clientID" key the other requests use. An empty "data"
		// object is still sent rather than left out.
		jsonRequest.put("clientID", userId);
		jsonRequest.put("command", "BK_HISTORY");
		
		JSONObject data = new JSONObject();
		jsonRequest.put("data", data);
		
		return jsonRequest;
	}
	// END BK_HISTORY API
	
	
	public static JSONObject createBookTaxiJSONRequest(String userId, Booking booking) throws JSONException {
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("clientID", userId);
		jsonRequest.put("command", "BK_BOOK");
		
		jsonRequest.put("data", getBookingJSONData(booking));
		
		return jsonRequest;
	}
	
	

	
	
	// START BK_POSTCODE_LOOKUP API
	/**
	 * Creates a JSON request for the BK_POSTCODE_LOOKUP API request
	 * 
	 * @param userId
	 * @param postcode
	 * @return JSONObject
	 * @throws JSONException 
	 */
	public static JSONObject createPostcodeLookupJSONRequest(String userId, String postcode) throws JSONException {
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("clientID", userId);
		jsonRequest.put("command", "BK_POSTCODE_LOOKUP");
		
		JSONObject data = new JSONObject();
		data.put("postcode", postcode);
		jsonRequest.put("data", data);
		
		return jsonRequest;
	}
	// END BK_POSTCODE_LOOKUP API
	
	
	// START BK_ADDRESS_LOOKUP API
	/**
	 * Creates a JSON request for the BK_ADDRESS_LOOKUP API request
	 * 
	 * @param userId
	 * @param location The location is used to look up the related addresses
	 * @return JSONObject
	 * @throws JSONException 
	 */
	public static JSONObject createLocationRelatedAddressesLookupJSONRequest(String userId, Location location) throws JSONException {
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("clientID", userId);
		jsonRequest.put("command", "BK_ADDRESS_LOOKUP");
		
		JSONObject data = new JSONObject();
		data.put("geo_lat", location.getLatitude());
		data.put("geo_lng", location.getLongitude());
		jsonRequest.put("data", data);
		
		return jsonRequest;
	}
	// END BK_ADDRESS_LOOKUP API
	
	
	
	// START FARE ESTIMATION API
	/**
	 * Creates a JSON request to get an estimated fare (price) of a possible booking (aka ride).
	 * 
	 * @param userId
	 * @param booking
	 * @return JSONObject
	 * @throws JSONException
	 */
	public static JSONObject createFareEstimationJSONRequest(String userId, Booking booking) throws JSONException {
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("clientID", userId);
		jsonRequest.put("command", "FE_ESTIMATE");
		
		// Shares getBookingJSONData with BK_BOOK, so an estimate is built from exactly the fields
		// a booking would send.
		jsonRequest.put("data", getBookingJSONData(booking));
		
		return jsonRequest;
	}
	// END FARE ESTIMATION API
	
	private static JSONObject getBookingJSONData(Booking booking) throws JSONException {
		JSONObject data = new JSONObject();
		
		// set start location point type
		Location startLocation = booking.getStartLocation();
		// The first matching branch wins, so a subtype has to be tested before any type it
		// extends. The final Location branch catches every other subtype. A null start matches
		// nothing, and then no start keys are written.
		if (startLocation instanceof PlaceFromHistory) {
			data.put("start_point_type", "HISTORY");
			data.put("start_historyID", ((PlaceFromHistory) startLocation).getHistoricalPlaceId());
		} else if (startLocation instanceof Place) {
			data.put("start_point_type", "PLACE");
			data.put("start_placeID", ((Place) startLocation).getPlaceId());
		} else if (startLocation instanceof Address) {
			data.put("start_point_type", "ADDRESS");
			data.put("start_addressID", ((Address) startLocation).getId());
		} else if (startLocation instanceof Location) {
			data.put("start_point_type", "COORDINATES");
			data.put("start_geo_lat", startLocation.getLatitude());
			data.put("start_geo_lng", startLocation.getLongitude());
		}
		
		// set end location point type
		Location endLocation = booking.getEndLocation();
		// Same order and rules as the start point, using "end_" keys.
		if (endLocation instanceof PlaceFromHistory) {
			data.put("end_point_type", "HISTORY");
			data.put("end_historyID", ((PlaceFromHistory) endLocation).getHistoricalPlaceId());
		} else if (endLocation instanceof Place) {
			data.put("end_point_type", "PLACE");
			data.put("end_placeID", ((Place) endLocation).getPlaceId());
		} else if (endLocation instanceof Address) {
			data.put("end_point_type", "ADDRESS");
			data.put("end_addressID", ((Address) endLocation).getId());
		} else if (endLocation instanceof Location) {
			data.put("end_point_type", "COORDINATES");
			data.put("end_geo_lat", endLocation.getLatitude());
			data.put("end_geo_lng", endLocation.getLongitude());
		}
		
		// Each call creates a new SimpleDateFormat because instances are not thread-safe. Both
		// strings come from one Date in the device's default time zone. HH is a 24-hour clock, so
		// half past two in the afternoon gives "14:30". The fixed locale keeps the output the same
		// whatever the device locale is.
		data.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(booking.getDate()));
		data.put("time", new SimpleDateFormat("HH:mm", Locale.UK).format(booking.getDate()));
		
		data.put("people", booking.getNoOfPeople());
		// If getSpecialRequirement returns null, org.json removes the "special" key instead of
		// sending a null value.
		data.put("special", booking.getSpecialRequirement());
		
		return data;
	}
	
	public static JSONObject createCancelBookingJSONRequest(String userId, int bookingId) throws JSONException {
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("clientID", userId);
		jsonRequest.put("command", "BK_CANCEL");
		
		JSONObject data = new JSONObject();
		data.put("bookingID", bookingId);
		jsonRequest.put("data", data);
		
		return jsonRequest;
	}
}
