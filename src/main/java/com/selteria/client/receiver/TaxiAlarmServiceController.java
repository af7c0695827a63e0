/*
 * Receiver that reacts to taxi status broadcasts only by stopping TaxiArrivedAlarmService when the
 * request ends: no taxi available, client picked up, client no-show, or cancellation. All other
 * updates are ignored.
 */
package com.selteria.client.receiver;

import android.content.Context;
import android.content.Intent;

import com.selteria.client.service.TaxiArrivedAlarmService;

public class TaxiAlarmServiceController extends TaxiUpdatesReceiver {

	@Override
	protected void onBackendServiceIsSearchingForTaxi(String message) {

	}

	@Override
	protected void onTaxiHasBeenFound(String driverPhoneNo) {

	}

	@Override
	protected void onTaxiIsDelayed(String message) {

	}

	@Override
	protected void onNoTaxiAvailable(Context context, String message, String telephone) {

		// stopService with an explicit Intent for the service class. If the service is not
		// running, it returns false and has no effect, so repeated end events are harmless.
		context.stopService(new Intent(context, TaxiArrivedAlarmService.class));

	}

	@Override
	protected void onTaxiHasArrived(Context context, float taxiGeoLat, float taxiGeoLng, String info) {

	}

	@Override
	protected void onTaxiIsDrivingToClient(float taxiGeoLat, float taxiGeoLng, String info) {

	}

	@Override
	protected void onClientPickedUp(Context context) {

		context.stopService(new Intent(context, TaxiArrivedAlarmService.class));

	}

	@Override
	protected void onClientNoShow(Context context, String message) {

		context.stopService(new Intent(context, TaxiArrivedAlarmService.class));

	}

	@Override
	protected void onTaxiCancelled(Context context) {
		
		context.stopService(new Intent(context, TaxiArrivedAlarmService.class));
		
	}

	@Override
	protected void onNoRequest() {
		
	}

}
