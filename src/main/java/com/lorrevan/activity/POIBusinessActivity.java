/*
 * Opens one business screen from an incoming Intent action, choosing between a news tab, a details
 * tab, or subscribing and then showing details. onCreate hands the Intent to an
 * ActivityIntentManager, which decides the action and supplies the POIBusiness.
 * showPOIBusinessFragment then replaces the content layout with a POIBusinessFragment opened on
 * the chosen child fragment class. A null business closes the activity. Subscribing runs through
 * POISubscriptionManager with a callback, so the outcome only sets the subscribed flag and shows a
 * toast.
 */
package com.lorrevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lorrevan.R;
import com.lorrevan.fragment.poi.business.POIBusinessFragment;
import com.lorrevan.fragment.poi.business.POIDetailsFragment;
import com.lorrevan.fragment.poi.business.POINewsFragment;
import com.lorrevan.manager.POISubscriptionManager;
import com.lorrevan.manager.home.ActivityIntentManager;
import com.lorrevan.model.listener.BasicResultListener;
import com.lorrevan.model.poi.POIBusiness;

public class POIBusinessActivity extends BaseSpiceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_business);

		// With no action there is nothing to choose, so the activity stays open with an empty
		// content layout.
		if (getIntent() != null && getIntent().getAction() != null) {
			processIntentAction(getIntent());
		}
	}

	protected void processIntentAction(Intent intent) {
		ActivityIntentManager intentManager = new ActivityIntentManager(this);
		final POISubscriptionManager subscriptionManager = new POISubscriptionManager(
				this, spiceManager);
		intentManager.setIntent(intent);

		// The checks run in this order and only the first matching action is handled; an Intent
		// that matches none leaves the layout empty without finishing.
		if (intentManager.hasActionToShowBusinessNews()) {
			POIBusiness business = intentManager.getBusiness();
			showPOIBusinessFragment(business, true);
		} else if (intentManager.hasActionToShowBusiness()) {
			POIBusiness business = intentManager.getBusiness();
			showPOIBusinessFragment(business, false);
		} else if (intentManager.hasActionToShowAndSubscribeBusiness()) {
			final POIBusiness business = intentManager.getBusiness();

			if (business != null) {
				// A business that is already subscribed skips the request but is still shown.
				if (!business.isSubscribed()) {
					subscriptionManager.subscribe(business,
							new BasicResultListener() {
								@Override
								public void onFinish(boolean success) {
									if (success) {
										business.setSubscribed(true);
										Toast.makeText(
												POIBusinessActivity.this,
												getResources()
														.getString(
																R.string.toast_started_subscribing_business)
														+ " "
														+ business.getName(),
												Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(
												POIBusinessActivity.this,
												getResources()
														.getString(
																R.string.toast_poi_subscribe_action_failure),
												Toast.LENGTH_LONG).show();
									}
								}
							});
				}

				// Runs right after the request is started, without waiting for the callback, so
				// the details appear before the subscription result.
				showPOIBusinessFragment(business, false);
			} else {
				finish();
			}
		}
	}

	private void showPOIBusinessFragment(POIBusiness business, boolean showNews) {
		POIBusinessFragment fragment;

		// Both branches that show a business rely on this check to close the activity when the
		// Intent carried no business.
		if (business == null) {
			finish();
			return;
		}

		if (showNews) {
			fragment = POIBusinessFragment.newInstance(business,
					POINewsFragment.class);
		} else {
			fragment = POIBusinessFragment.newInstance(business,
					POIDetailsFragment.class);
		}

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.layout_poi_content, fragment).commit();
	}

}
