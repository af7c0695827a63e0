package com.lorrevan.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lorrevan.BaseApplication;
import com.lorrevan.manager.BaseSpiceManager;
import com.lorrevan.service.BaseSpiceService;
import com.lorrevan.webservice.APIProperties;
import com.octo.android.robospice.SpiceManager;

/**
 * Activity holding a {@link SpiceManager} which runs while the activity is
 * started, together with the user id and the API url the requests need.
 */
public abstract class BaseSpiceActivity extends FragmentActivity {

	protected SpiceManager spiceManager = new BaseSpiceManager(BaseSpiceService.class);
	protected String userId;
	protected String apiUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
	}

}
