/*
 * Pairs a fragment with its own RoboSpice SpiceManager and the shared web-service failure
 * handling. The manager starts in onStart and is told to stop in onStop. Of the failure callbacks,
 * only a session-inactive error acts, sending the user back to registration.
 */
package com.selteria.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lorrevan.service.BaseSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.selteria.client.TaxiApplication;
import com.selteria.client.activity.RegistrationActivity;
import com.selteria.client.preferences.UserPreferences;
import com.selteria.client.webservices.OnWSRequestFailureListener;

public class TaxiSpiceFragment extends Fragment implements OnWSRequestFailureListener {

	/**
	 * Created with the fragment and bound to the activity in onStart. Subclasses should issue
	 * requests only between onStart and onStop.
	 */
	protected SpiceManager spiceManager = new SpiceManager(BaseSpiceService.class);

	protected String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read once on creation, so a later change of the ID in TaxiApplication is not seen here.
		userId = TaxiApplication.getUserID();
	}

	@Override
	public void onStart() {
		super.onStart();
		spiceManager.start(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		// The isStarted check skips shouldStop on a manager that is not running.
		if (spiceManager.isStarted()) spiceManager.shouldStop();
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
		// Runs on the UI thread since it starts an activity and finishes the host. The flag is
		// cleared before RegistrationActivity opens with the message.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				UserPreferences.saveIsUserRegistered(getActivity(), false);
				Intent intent = new Intent(getActivity(), RegistrationActivity.class);
				intent.putExtra("userUnauthorized", true);
				intent.putExtra("message", message);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				getActivity().finish();
			}
		});
	}
}
