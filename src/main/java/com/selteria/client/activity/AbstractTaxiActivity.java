/*
 * Base for the app's activities. onCreate reads the user id and API URL once, and a RoboSpice
 * SpiceManager runs between onStart and onStop. It also receives web-service failure callbacks:
 * four error callbacks do nothing here, and an inactive session drops the user back to
 * registration.
 */
package com.selteria.client.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lorrevan.BaseApplication;
import com.lorrevan.service.BaseSpiceService;
import com.lorrevan.webservice.APIProperties;
import com.octo.android.robospice.SpiceManager;
import com.selteria.client.preferences.UserPreferences;
import com.selteria.client.webservices.OnWSRequestFailureListener;

import roboguice.activity.RoboFragmentActivity;

public abstract class AbstractTaxiActivity extends RoboFragmentActivity implements OnWSRequestFailureListener {

	/**
	 * One manager per activity instance, built with the service class that runs its requests;
	 * subclasses pass it to backend services and fragments.
	 */
	protected SpiceManager spiceManager = new SpiceManager(BaseSpiceService.class);
	protected String userId;
	protected String apiUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Filled before any subclass code after super.onCreate, so subclasses can build backend
		// services from userId and apiUrl.
		userId = BaseApplication.getUserID();
		apiUrl = APIProperties.getAPIUrl();
	}

	@Override
	public void onStart() {
		super.onStart();
		spiceManager.start(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The check keeps shouldStop from being called on a manager that never started.
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
	}

	@Override
	public void onUnknownWSError(int unknown, String message) {

	}

	@Override
	public void onDisplayWSError(int unknown, String message) {

	}

	@Override
	public void onBadRequestWSError(int badRequest, String message) {

	}

	@Override
	public void onAPIMovedWSError(int apiMoved, String message) {

	}

	@Override
	public void onWSSessionInactive(final String message) {
		// Posted to the UI thread because the callback may arrive off it, and starting activities
		// and finishing must happen on the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UserPreferences.saveIsUserRegistered(AbstractTaxiActivity.this, false);
				Intent intent = new Intent(AbstractTaxiActivity.this, RegistrationActivity.class);
				intent.putExtra("userUnauthorized", true);
				intent.putExtra("message", message);
				// CLEAR_TOP removes activities above an existing registration screen, and finish()
				// drops this one too, so Back cannot return to an unauthorized screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				AbstractTaxiActivity.this.startActivity(intent);
				AbstractTaxiActivity.this.finish();
			}
		});
	}

}
