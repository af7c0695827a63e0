package com.lorrevan.activity;

import android.os.Bundle;

import com.lorrevan.BaseApplication;
import com.lorrevan.fragment.poi.POIFragment;
import com.lorrevan.manager.POISubscriptionManager;
import com.lorrevan.manager.gcm.GCMRegistrationManager;
import com.lorrevan.manager.home.ActivityIntentManager;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.MapsInitializer;

/**
 * Subclasses supply the layout and the GCM sender ID.
 */
public abstract class HomeActivity extends BaseSpiceActivity {
	public static final String TAG = HomeActivity.class.getName();

	public interface DeviceBackButtonListener {
		void onDeviceBackButtonPressed();
	}

	/**
	 * The ID of this user.
	 */
	protected String userID;

	/**
	 * A reference to the POISubscriptionManager.
	 */
	protected POISubscriptionManager subscriptionManager;

	/**
	 * For managing Intents when managing activities.
	 */
	protected ActivityIntentManager intentManager;

	protected POIFragment poiFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before the managers are built, and the user ID is read before GCM
		// setup, which receives it.
		setContentView(getContentViewLayoutResource());
		userID = BaseApplication.getUserID();
		initManagers();
		initGCM(getGCMSenderID(), userID);
	}

	protected abstract int getContentViewLayoutResource();

	/**
	 * Leave it to sub classes to provide a Google API Project Number (also
	 * called Sender Id).
	 * 
	 * @return the sender id of the Google API Project.
	 */
	protected abstract String getGCMSenderID();

	/**
	 * Performs the initialization of the home activity managers.
	 */
	protected void initManagers() {
		// If Maps cannot initialize, the error is only logged and the managers are still created.
		try {
			MapsInitializer.initialize(this);
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}

		subscriptionManager = new POISubscriptionManager(this, spiceManager);
		intentManager = new ActivityIntentManager(this);
	}

	protected void initGCM(String senderId, String userId) {
		GCMRegistrationManager gcmManager = new GCMRegistrationManager(this,
				userId);
		// Three cases: registered but unknown to the backend sends the ID again, unregistered
		// registers, and registered and known does nothing.
		if (gcmManager.isDeviceRegistered()
				&& !gcmManager.isDevRegIdKnownToBackendService()) {
			gcmManager.informBackendServiceAboutDevRegId();
		} else if (!gcmManager.isDeviceRegistered()) {
			gcmManager.register(senderId);
		}
	}

	@Override
	public void onBackPressed() {
		// While the POI fragment shows a subcategory, back steps up inside the fragment. The
		// activity handles back only at the main category, or when the fragment is absent or
		// hidden.
		if (poiFragment != null && poiFragment.isVisible()) {
			if (poiFragment.isPOIMainCategoryVisible()) {
				super.onBackPressed();
			} else {
				poiFragment.onBackButtonClicked();
			}
		} else {
			super.onBackPressed();
		}
	}

}
