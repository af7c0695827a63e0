/*
 * Sends the splash-screen last-update request through the SpiceManager, using the API URL and user
 * id held by WebService.
 */
package com.lorrevan.webservice;

import com.lorrevan.webservice.request.app.LastSplashScreenUpdateRequest;
import com.lorrevan.webservice.response.app.LastSplashScreenUpdateAPIResponse;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.request.listener.RequestListener;

public class AppPreferencesWebService extends WebService {

	public AppPreferencesWebService(String apiUrl, String userId, SpiceManager spiceManager) {
		super(apiUrl, userId, spiceManager);
	}
	
	public void fetchLastSplashScreenUpdate(RequestListener<LastSplashScreenUpdateAPIResponse> responseListener) {
		// Execution is asynchronous. The response or failure arrives through responseListener
		// rather than as a return value.
		spiceManager.execute(new LastSplashScreenUpdateRequest(apiUrl, userId), responseListener);
	}
}
