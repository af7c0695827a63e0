/*
 * Subscribes the current user to a business or unsubscribes them through the web service, and
 * updates the subscription flag in the local database only after the server confirms. The user ID
 * is read from BaseApplication once at construction and kept in a final service, so a different
 * user needs a new instance. Both operations report true or false to an optional
 * BasicResultListener.
 */
package com.lorrevan.manager;

import android.content.Context;

import com.lorrevan.BaseApplication;
import com.lorrevan.db.DatabaseHelper;
import com.lorrevan.model.listener.BasicResultListener;
import com.lorrevan.model.poi.POIBusiness;
import com.lorrevan.webservice.APIProperties;
import com.lorrevan.webservice.POIWebService;
import com.lorrevan.webservice.response.SimpleAPIResponse;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class POISubscriptionManager {
	
	private final POIWebService poiWebService;
	private Context context;

	public POISubscriptionManager(Context context, SpiceManager spiceManager) {
		super();
		this.context = context;
		
		this.poiWebService = new POIWebService(APIProperties.getAPIUrl(), BaseApplication.getUserID(), spiceManager);
	}
	
	public void subscribe(final POIBusiness business, final BasicResultListener resultListener) {
		
		poiWebService.subscribeBusiness(business.getId(), new RequestListener<SimpleAPIResponse>() {
			
			@Override
			public void onRequestSuccess(SimpleAPIResponse result) {
				
				// The flag is written before the listener runs, so the listener already sees the
				// new state in the database.
				DatabaseHelper.getInstance().updatePOIBusinessSubscription(business.getId(), true);
				if (resultListener != null) {
					resultListener.onFinish(true);
				}				
			}
			
			@Override
			public void onRequestFailure(SpiceException spiceException) {
				// On failure the local subscription flag is left unchanged, so the database keeps
				// the last confirmed state.
				if (resultListener != null) {
					resultListener.onFinish(false);
				}				
			}
		});
	}
	
	public void unsubscribe(final POIBusiness business, final BasicResultListener resultListener) {
		
		poiWebService.unSubscribeBusiness(business.getId(), new RequestListener<SimpleAPIResponse>() {
			
			@Override
			public void onRequestSuccess(SimpleAPIResponse result) {
				DatabaseHelper.getInstance().updatePOIBusinessSubscription(business.getId(), false);
				if (resultListener != null) {
					resultListener.onFinish(true);
				}								
			}
			
			@Override
			public void onRequestFailure(SpiceException spiceException) {
				if (resultListener != null) {
					resultListener.onFinish(false);
				}
			}
		});
	}
}
