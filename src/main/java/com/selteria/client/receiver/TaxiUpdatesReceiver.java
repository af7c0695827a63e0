/*
 * Base broadcast receiver that turns taxi-request status broadcasts into typed callbacks.
 * onReceive matches the intent action against fixed action strings, pulls the extras that case
 * needs, and calls one abstract method, which subclasses implement. Only the no-taxi, arrival,
 * pick-up, no-show and cancellation callbacks receive the Context. Actions not listed match no
 * branch and are ignored.
 */
package com.selteria.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class TaxiUpdatesReceiver extends BroadcastReceiver {

	protected abstract void onBackendServiceIsSearchingForTaxi(
			String message);

	protected abstract void onTaxiHasBeenFound(final String driverTelNo);

	protected abstract void onTaxiIsDelayed(String message);

	protected abstract void onNoTaxiAvailable(Context context, String message, String telephone);

	protected abstract void onTaxiHasArrived(Context context, float latitude,
			float longitude, String info);

	protected abstract void onTaxiIsDrivingToClient(float taxiGeoLat,
			float taxiGeoLng, String info);

	protected abstract void onClientPickedUp(Context context);

	protected abstract void onClientNoShow(Context context, String message);
	
	protected abstract void onTaxiCancelled(Context context);
	
	protected abstract void onNoRequest();

	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();

		if (action.equals("com.selteria.client.ACTION_RESPONSE_SERVICE_IS_SEARCHING_TAXI")) {

			// getStringExtra yields null for a missing extra, and that null is passed on to the
			// callback unchanged.
			this.onBackendServiceIsSearchingForTaxi(intent
					.getStringExtra("message"));

		} else if (action.equals("com.selteria.client.ACTION_RESPONSE_TAXI_FOUND")) {

			// This case reads the key taxiTelNo, not telephone as in the no-taxi case, so senders
			// must use the matching key.
			this.onTaxiHasBeenFound(intent.getStringExtra("taxiTelNo"));

		} else if (action.equals("com.selteria.client.ACTION_RESPONSE_TAXI_DELAYED")) {

			this.onTaxiIsDelayed(intent.getStringExtra("message"));

		} else if (action.equals("com.selteria.client.ACTION_RESPONSE_NO_TAXI_AVAILABLE")) {

			this.onNoTaxiAvailable(context, intent.getStringExtra("message"), 
					intent.getStringExtra("telephone"));

		} else if (action.equals("com.selteria.client.ACTION_RESPONSE_TAXI_HAS_ARRIVED")) {

			// Coordinates default to 0 when the extra is missing or not a float, so a taxi without
			// a position reports 0, 0.
			float lat = intent.getFloatExtra("taxiGeoLat", 0);
			float lng = intent.getFloatExtra("taxiGeoLng", 0);
			String info = intent.getStringExtra("info");

			this.onTaxiHasArrived(context, lat, lng, info);

		} else if (action
				.equals("com.selteria.client.ACTION_RESPONSE_TAXI_IS_DRIVING_TO_CLIENT")) {

			float lat = intent.getFloatExtra("taxiGeoLat", 0);
			float lng = intent.getFloatExtra("taxiGeoLng", 0);

			String info = intent.getStringExtra("info");

			this.onTaxiIsDrivingToClient(lat, lng, info);

		} else if (action.equals("com.selteria.client.ACTION_RESPONSE_CLIENT_PICKED_UP")) {

			this.onClientPickedUp(context);

		} else if (action.equals("com.selteria.client.ACTION_RESPONSE_CLIENT_NO_SHOW")) {

			this.onClientNoShow(context, intent.getStringExtra("message"));
			
		} else if (action.equals("com.selteria.client.TAXI_CANCELLED")) {

			this.onTaxiCancelled(context);
		
		} else if (action.equals("com.selteria.client.ACTION_RESPONSE_NO_REQUEST")) {

			this.onNoRequest();
		
		} 
		
		
	}
}
