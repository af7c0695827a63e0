/*
 * Builds the request for the splash screen's last update time and reads "update_timestamp" from
 * the reply's "data" object. The reader throws JSONException if either of them is missing.
 */
package com.lorrevan.backend.api;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilAPI {
    public static JSONObject createSplashScreenLastUpdateRequest(String clientID) throws JSONException {
        JSONObject jsonRequest = new JSONObject();

        jsonRequest.put("clientID", clientID);
        jsonRequest.put("command", "SPLASHSCREEN_LAST_UPDATE");

        JSONObject data = new JSONObject();
        // The command takes no arguments, but an empty "data" object is still sent to keep the
        // shape of every other request.
        jsonRequest.put("data", data);

        return jsonRequest;
    }

    public static String getLastSplashScreenUpdateTimestamp(JSONObject apiResponse)
            throws JSONException {
        return apiResponse.getJSONObject("data")
                .getString("update_timestamp");
    }
}
