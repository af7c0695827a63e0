/*
 * Base for RoboSpice network requests. Subclasses supply the JSON command through getJSONRequest,
 * and loadDataFromNetwork posts it as a form field to apiUrl. It then logs both directions and
 * parses the reply text into the result class given to the constructor. The userId and apiUrl
 * fields are set at construction and read by subclasses when building their payloads.
 */
package com.lorrevan.webservice.request;

import android.util.Log;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.jackson.JacksonFactory;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.StringReader;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractSpiceRequest<T> extends
		GoogleHttpClientSpiceRequest<T> {

	public static final String TAG = "AbstractTaxiSpiceRequest";

	protected String userId;
	protected String apiUrl;

	public AbstractSpiceRequest(Class<T> clazz, String apiUrl,
			String clientUserID) {
		super(clazz);
		this.apiUrl = apiUrl;
		this.userId = clientUserID;

	}

	@Override
	public T loadDataFromNetwork() throws Exception {

		String jsonString = this.getJSONRequest().toString();

		// The whole JSON text travels URL-encoded as the single form field json, matching the form
		// content type set below.
		String postParameters = "json=" + URLEncoder.encode(jsonString, "UTF-8");

		HttpContent formContent = new ByteArrayContent(
				"application/x-www-form-urlencoded", postParameters.getBytes());

		HttpRequest request = getHttpRequestFactory().buildPostRequest(
				new GenericUrl(apiUrl), formContent);

		request.setParser(new JacksonFactory().createJsonObjectParser());

		request.setLoggingEnabled(true);
		Log.d(TAG, "[sending api request] " + jsonString);
		HttpResponse response = request.execute();
		// The body is read to a string so it can be logged before a fresh Jackson parser maps it
		// to getResultType().
		String content = response.parseAsString();
		Log.d(TAG, "[receiving api response] " + content);

		T result = new JacksonFactory().createJsonObjectParser()
				.parseAndClose(new StringReader(content), getResultType());
		return result;
	}

	public abstract JSONObject getJSONRequest() throws JSONException;

}
