/*
 * Base for RoboSpice requests that post a subclass's JSON command as a form field named json and
 * bind the reply with Jackson to the subclass's response type. loadDataFromNetwork first posts to
 * the backup URL taken from APIProperties. If that answer is not HTTP 200, it repeats the request
 * against the constructor's apiUrl through the one-argument overload. In both paths a null or
 * unsuccessful reply is passed to the built-in requestListener, which maps the error code to a
 * callback on the OnWSRequestFailureListener, and the parsed object is still returned.
 */
package com.selteria.client.backend.spicerequest;

import com.lorrevan.webservice.APIProperties;
import com.lorrevan.webservice.response.SimpleAPIResponse;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.selteria.client.webservices.ErrorCode;
import com.selteria.client.webservices.ErrorResponseException;
import com.selteria.client.webservices.OnWSRequestFailureListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.util.Ln;

public abstract class AbstractTaxiSpiceRequest<T extends SimpleAPIResponse> extends SpiceRequest<T> {

	protected ObjectMapper mapper;
	protected String apiUrl;
	protected String backupApiUrl;
	protected String userId;
	private final Class<T> clazz;
	private final OnWSRequestFailureListener onWSRequestFailureListener;
	
	/**
	 * Only ErrorResponseException is handled. Codes not in the switch are dropped, and
	 * UNAUTHORIZED calls onWSSessionInactive with the message alone. Success does nothing.
	 */
	protected RequestListener<SimpleAPIResponse> requestListener = new RequestListener<SimpleAPIResponse>() {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			if (onWSRequestFailureListener != null) {
				if(spiceException instanceof ErrorResponseException) {
					String message = spiceException.getMessage();
					switch(((ErrorResponseException)spiceException).getErrorCode()) {
						case ErrorCode.UNKNOWN :
							onWSRequestFailureListener.onUnknownWSError(ErrorCode.UNKNOWN, message);
							break;
						case ErrorCode.DISPLAY_ERROR :
							onWSRequestFailureListener.onDisplayWSError(ErrorCode.DISPLAY_ERROR, message);
							break;
						case ErrorCode.BAD_REQUEST :
							onWSRequestFailureListener.onBadRequestWSError(ErrorCode.BAD_REQUEST, message);
							break;
						case ErrorCode.API_MOVED :
							onWSRequestFailureListener.onAPIMovedWSError(ErrorCode.API_MOVED, message);
							break;
						case ErrorCode.UNAUTHORIZED :
							onWSRequestFailureListener.onWSSessionInactive(message);
							break;
					}
				}
			}
		}

		@Override
		public void onRequestSuccess(SimpleAPIResponse result) {
		}
	};

	/**
	 * The class is kept both for the superclass and for Jackson's readValue. The backup URL is
	 * read once here, so a later change in APIProperties does not affect this request.
	 */
	public AbstractTaxiSpiceRequest(Class<T> clazz, String apiUrl, String userId, OnWSRequestFailureListener onWSRequestFailureListener) {
		super(clazz);
		this.clazz = clazz;
		this.apiUrl = apiUrl;
		this.backupApiUrl = APIProperties.getAPIBackupUrl();
		this.userId = userId;
		this.onWSRequestFailureListener  = onWSRequestFailureListener;
		configureObjectMapper();
	}

	private void configureObjectMapper() {
		this.mapper = new ObjectMapper();
		// Unknown JSON keys are ignored, and an empty string where an object is expected is read
		// as null, so extra or blank fields do not fail the parse.
		this.mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		this.mapper.configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
	}

	@Override
	public T loadDataFromNetwork() throws Exception {
		
		JSONObject jsonRequest = getJSONRequest();
		String jsonData = jsonRequest.toString();

		// set the entity for the http post
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The whole JSON text travels as one URL-encoded form parameter, not as a raw JSON body.
		nameValuePairs.add(new BasicNameValuePair("json", jsonData));
		
		// create the http post
		HttpPost request = new HttpPost(backupApiUrl);
		request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
		
		// only the command is logged, the request body may carry a PIN
		Ln.d("%s: %s", "[WS] [request]", jsonRequest.optString("command"));
		HttpClient client = new DefaultHttpClient();
		HttpResponse response = client.execute(request);
		
		/* if the backup API url did not answer with 200, retry with the main API url */
        T data;
		// Any status other than 200 triggers exactly one attempt on apiUrl, and that attempt's
		// status is not checked before its body is parsed.
		if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
			data = this.loadDataFromNetwork(this.apiUrl);
		/* else, everything is fine */
		} else {
			String responseData = parseAsString(response);
			Ln.d("%s: %s","[WS] [response]", responseData);
			data = this.mapper.readValue(responseData, this.clazz);
			// Failures go through the listener instead of being thrown, so callers still receive
			// data and must check isSuccess themselves. A null parse result is reported as UNKNOWN
			// with an empty message.
			if(requestListener != null){
				if (data == null) {
					requestListener.onRequestFailure(new ErrorResponseException(ErrorCode.UNKNOWN, ""));
				} else {
					if (!data.isSuccess()) {
						requestListener.onRequestFailure(new ErrorResponseException(data.getData().getErrorCode(), data.getData().getMessage()));
					}
				}
			}
		}
		return data;
	}
	
	/**
	 * Uses the same request building and parsing as the no-argument method, but against the given
	 * URL with no status check and no further retry. getJSONRequest is called again, so the
	 * request is rebuilt for this attempt.
	 */
	public T loadDataFromNetwork(String apiUrl) throws Exception {

		JSONObject jsonRequest = getJSONRequest();
		String jsonData = jsonRequest.toString();

		// set the entity for the http post
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("json", jsonData));

		// create the http post
		HttpPost request = new HttpPost(apiUrl);
		request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

		// only the command is logged, the request body may carry a PIN
		Ln.d("%s: %s", "[WS] [request from backup server]", jsonRequest.optString("command"));
		HttpClient client = new DefaultHttpClient();
		HttpResponse response = client.execute(request);

		String responseData = parseAsString(response);
		Ln.d("%s: %s", "[WS] [response from backup server]", responseData);
		T data = this.mapper.readValue(responseData, this.clazz);
		if(requestListener != null){
			if (data == null) {
				requestListener.onRequestFailure(new ErrorResponseException(ErrorCode.UNKNOWN, ""));
			} else {
				if (!data.isSuccess()) {
					requestListener.onRequestFailure(new ErrorResponseException(data.getData().getErrorCode(), data.getData().getMessage()));
				}
			}
		}

		return data;
	}

	public abstract JSONObject getJSONRequest() throws JSONException;

	/**
	 * Reads the entity as UTF-8 line by line and appends a newline after each line, so CRLF
	 * endings become a newline and "{}" comes back as "{}" plus a newline. The reader is closed
	 * even when reading fails.
	 */
	public static String parseAsString (HttpResponse resp) throws IOException {
	    BufferedReader rd = new BufferedReader(
	            new InputStreamReader(resp.getEntity().getContent(),"UTF-8"));

	    String line = "";
	    StringBuilder buff = new StringBuilder();
	    try {
	        while ((line = rd.readLine()) != null) {
	            buff.append(line).append("\n");
	        }
	    } finally {
	        rd.close();
	    }
	    return buff.toString();
	}
	
	
	
}
