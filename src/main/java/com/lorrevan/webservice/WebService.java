/*
 * Base for the web service clients, holding the SpiceManager, API URL and user id that subclasses
 * pass into their requests.
 */
package com.lorrevan.webservice;

import com.octo.android.robospice.SpiceManager;

public class WebService {

	protected SpiceManager spiceManager;
	
	protected String apiUrl;
	
	protected String userId;

	public WebService(String apiUrl, String userId, SpiceManager spiceManager) {
		this.spiceManager = spiceManager;
		this.apiUrl = apiUrl;
		this.userId = userId;
	}
	
}
