package com.lorrevan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lorrevan.BaseApplication;
import com.lorrevan.manager.BaseSpiceManager;
import com.lorrevan.service.BaseSpiceService;
import com.octo.android.robospice.SpiceManager;

/**
 * Fragment holding a {@link SpiceManager} which runs while the fragment is
 * started, together with the user id the requests need.
 */
public class SpiceFragment extends Fragment {

	protected SpiceManager spiceManager = new BaseSpiceManager(BaseSpiceService.class);

	protected String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = BaseApplication.getUserID();
	}

	@Override
	public void onStart() {
		super.onStart();
		spiceManager.start(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
	}

}
