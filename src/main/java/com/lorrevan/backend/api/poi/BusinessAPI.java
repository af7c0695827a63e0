/*
 * Builds JSON request messages for business point-of-interest commands and turns a
 * business-details response into a POIBusinessDetails model. Each request builder produces the
 * same shape: a top-level clientID and command, plus a nested data object holding business_id and,
 * for action commands, an action string. The methods share no state, and each call returns a new
 * object. A JSONException from a put or from a required getter goes straight to the caller.
 */
package com.lorrevan.backend.api.poi;

import com.lorrevan.model.poi.POIBusinessDetails;
import com.lorrevan.model.poi.PictureInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessAPI {

    @SuppressWarnings("unused")
	private static final String TAG = BusinessAPI.class.getName();

    /**
     * The subscribe flag chooses the action: true sends ADD and false sends REMOVE. For example,
     * ("c1", 7, true) yields
     * {"clientID":"c1","command":"POI_PUSH_SETTINGS_UPDATE","data":{"business_id":7,"action":"ADD"}}.
     */
    public static JSONObject createSubscriptionRequest(String clientId, int businessId, boolean subscribe) throws JSONException{

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("clientID", clientId);
        jsonRequest.put("command", "POI_PUSH_SETTINGS_UPDATE");

        JSONObject businessRequestData = new JSONObject();
        businessRequestData.put("business_id", businessId);
        businessRequestData.put("action", subscribe ? "ADD" : "REMOVE");

        jsonRequest.put("data", businessRequestData);

        return jsonRequest;
    }

    /**
     * businessId is a String here, so business_id is written as a JSON string rather than a
     * number. Apart from that, the request matches the phone request except that its action is
     * EMAIL.
     */
    public static JSONObject createPOIEmailActionRequest(String clientId, String businessId) throws JSONException{

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("clientID", clientId);
        jsonRequest.put("command", "POI_BUSINESS_ACTION");

        JSONObject businessRequestData = new JSONObject();
        businessRequestData.put("business_id", businessId);
        businessRequestData.put("action", "EMAIL");

        jsonRequest.put("data", businessRequestData);

        return jsonRequest;

    }

    public static JSONObject createPOIPhoneActionRequest(String clientId, String businessId) throws JSONException{

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("clientID", clientId);
        jsonRequest.put("command", "POI_BUSINESS_ACTION");

        JSONObject businessRequestData = new JSONObject();
        businessRequestData.put("business_id", businessId);
        businessRequestData.put("action", "PHONE");

        jsonRequest.put("data", businessRequestData);

        return jsonRequest;
    }

    /**
     * The data object carries only business_id, with no action key.
     */
    public static JSONObject createBusinessDetailsAPIRequest(String clientId, int businessId) throws JSONException{

        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("clientID", clientId);
        jsonRequest.put("command", "POI_BUSINESS_INFO");

        JSONObject businessRequestData = new JSONObject();
        businessRequestData.put("business_id", businessId);
        jsonRequest.put("data", businessRequestData);
        return jsonRequest;
    }

    /**
     * Every key is read with a required getter, so a missing key or a value of the wrong type
     * throws JSONException and no partly filled object is returned. The subscribed value is an
     * integer flag: only 1 gives true, and any other number gives false.
     */
    public static POIBusinessDetails extractBusinessDetails(JSONObject businessDetailsJSON) throws JSONException{

        POIBusinessDetails businessDetails = new POIBusinessDetails();

        businessDetails.setSubscribed(businessDetailsJSON.getInt("subscribed") == 1 ? true : false);
        businessDetails.setAddress(businessDetailsJSON.getString("address"));
        businessDetails.setEmail(businessDetailsJSON.getString("email"));
        businessDetails.setPhone(businessDetailsJSON.getString("tel"));
        businessDetails.setHtmlDescription(businessDetailsJSON.getString("description"));

        businessDetails.setNews(businessDetailsJSON.getString("news"));
        businessDetails.setHtmlDescription(businessDetailsJSON.getString("description"));

        // The pictures keep the order of the array, and an empty array adds none. Each element
        // must be a JSONObject with a url string, or the cast or getString fails.
        JSONArray picturesJsonArray = businessDetailsJSON.getJSONArray("pictures");

        for(int i=0; i<picturesJsonArray.length(); i++){
            PictureInfo picInfo = new PictureInfo(((JSONObject)picturesJsonArray.get(i)).getString("url"));
            businessDetails.addPictureInfo(picInfo);
        }

        return businessDetails;
    }
}
