/*
 * Sends JSON commands to the backend as an HTTP POST form field named "json" and parses the reply
 * body as a JSONObject. The URLs and timeout are static and set once through init, which must run
 * before any send. The one-argument sendJSONByPOST posts to the primary URL. On any non-200 status
 * it sends the same request again through the two-argument overload to the backup URL. isSuccess
 * and getErrorMessage read the "status" and "data.message" fields of a parsed reply.
 */
package com.lorrevan.backend.api;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class APICall {
	private static final String TAG = "APICall";
	private static String apiURL = null;
	private static String apiBackupURL = null;
	private static int connectionTimeout;

	/**
	 * The timeout is in milliseconds and is used for both the connect timeout and the socket read
	 * timeout.
	 */
	public static void init(String apiURL_, String apiBackupURL_,int connectionTimeout_) {
		apiURL = apiURL_;
		apiBackupURL = apiBackupURL_;
		connectionTimeout = connectionTimeout_;
	}

	public static JSONObject sendJSONByPOST(JSONObject jsonObject) throws JSONException, IllegalStateException, IOException {
		Log.d(TAG, "Sending API request: " + jsonObject.toString());

		JSONObject apiResponse = null;

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, connectionTimeout);


		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost postRequest = new HttpPost(apiURL);

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("json", jsonObject.toString()));
		postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		HttpResponse httpResponse = httpClient.execute(postRequest);
		BufferedReader responseBufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
		// The body is read before shutdown because shutting down the connection manager releases
		// the connection that the content stream reads from.
		String apiResponseString = getStringFromBufferedReader(responseBufferedReader);
		int responseCode = httpResponse.getStatusLine().getStatusCode();
		httpClient.getConnectionManager().shutdown();

		// Only an HTTP status other than 200 leads to the backup. An IOException from execute,
		// such as a timeout, propagates to the caller without trying the backup. The body from the
		// primary server is discarded.
		if (responseCode != 200) {
			// Error on server.
			apiResponse = APICall.sendJSONByPOST(jsonObject, apiBackupURL);
		} else {
			Log.d(TAG, "Receiving API response. Code: '" + responseCode + "', content: '" + apiResponseString + "'");

			apiResponse = new JSONObject(apiResponseString);
		}

		return apiResponse;
	}

	/**
	 * Posts to the given URL with no further fallback. It parses the body whatever the status
	 * code, so a non-JSON error page throws JSONException.
	 */
	public static JSONObject sendJSONByPOST(JSONObject jsonObject, String myApiUrl) throws JSONException,
			IllegalStateException, IOException {
		Log.d(TAG, "Sending API request to backup server: " + jsonObject.toString());

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, connectionTimeout);

		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost postRequest = new HttpPost(myApiUrl);

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("json", jsonObject.toString()));
		postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		// And make a http POST request.
		HttpResponse httpResponse = httpClient.execute(postRequest);
		BufferedReader responseBufferedReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity()
				.getContent()));
		String apiResponseString = getStringFromBufferedReader(responseBufferedReader);
		int responseCode = httpResponse.getStatusLine().getStatusCode();

		Log.d(TAG, "Receiving API response from backup server. Code: '" + responseCode + "', content: '"
				+ apiResponseString + "'");

		httpClient.getConnectionManager().shutdown();

		return new JSONObject(apiResponseString);
	}

	private static String getStringFromBufferedReader(BufferedReader rd) throws IOException {
		String str = "";

		if (rd != null && !rd.equals("")) {
			StringBuilder content = new StringBuilder();
			String line;

			try {
				// readLine strips line endings and the lines are joined with nothing between them.
				// For example, a body of "{"a":" followed by a newline and "1}" becomes "{"a":1}",
				// which is still valid JSON.
				while ((line = rd.readLine()) != null) {
					content.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// The exception is logged and then rethrown, so callers still see the read
				// failure.
				throw e;
			}

			str = content.toString();
		}

		return str;
	}

	public static boolean isSuccess(JSONObject jsonResponse) throws JSONException{
		// Returns false instead of throwing for a null reply or a missing status. The status must
		// equal the string "success"; a non-string value never matches.
		return jsonResponse!= null && jsonResponse.has("status") && jsonResponse.get("status").equals("success");
	}

	public static String getErrorMessage(JSONObject apiResponse) throws JSONException{
		// Throws JSONException if the reply has no "data" object or no "message" string in it.
		return apiResponse.getJSONObject("data").getString("message");

	}
}
