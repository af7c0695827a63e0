/*
 * Shows a splash image while checking for a newer remote splash image and refreshing
 * point-of-interest data, then hands off to the subclass through loadApplication. For registered
 * users the image is a cached file, falling back to the default drawable, and a remote timestamp
 * compared with the locally saved one decides whether a background download starts. Whichever
 * branch runs, and also when the timestamp request fails, initApplicationData checks Google Play
 * services and runs initLatestPOIData. The listener passed there calls loadApplication whether or
 * not the update succeeded. Unregistered users skip the remote check.
 */
package com.lorrevan.activity;

import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.lorrevan.Util;
import com.lorrevan.manager.POIDataManager;
import com.lorrevan.model.listener.BasicResultListener;
import com.lorrevan.preferences.AppPreferences;
import com.lorrevan.service.FileDownloaderIntentService;
import com.lorrevan.util.AppUtils;
import com.lorrevan.util.ButtonListener;
import com.lorrevan.util.location.UserLocationProvider;
import com.lorrevan.webservice.APIProperties;
import com.lorrevan.webservice.AppPreferencesWebService;
import com.lorrevan.webservice.POIWebService;
import com.lorrevan.webservice.response.app.LastSplashScreenUpdateAPIResponse;
import com.lorrevan.webservice.response.poi.LastPOIUpdateResponse;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.File;

public abstract class SplashScreenActivity extends BaseSpiceActivity {
	public static final String TAG = SplashScreenActivity.class.getName();

	/**
	 * Wall-clock milliseconds at which onCreate began, kept for subclasses.
	 */
	protected long beginningTimestamp;

	private ImageView splashScreenImageView;

	private File customSplashScreenFile;

	protected AppPreferencesWebService appPreferencesWebService;

	/**
	 * @see android.support.v4.app.FragmentActivity#onCreate(Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initSplashScreen looks up the image view by ID.
		setContentView(getLayoutId());
		beginningTimestamp = System.currentTimeMillis();
		// Must come before initSplashScreen, which calls appPreferencesWebService.
		initWebServices();
		initSplashScreen();
	}

	private void initWebServices() {
		appPreferencesWebService = new AppPreferencesWebService(apiUrl,
				userId, spiceManager);
	}

	/**
	 * Layout ID of this activity.
	 * 
	 * @return The layout ID of this activty
	 */
	protected abstract int getLayoutId();

	/**
	 * Layout ID of the Splash Screen ImageView.
	 * 
	 * @return The layout ID of the Splash Screen ImageView
	 */
	protected abstract int getSplashScreenViewId();

	/**
	 * Default splash screen resource.
	 * 
	 * @return the default splash screen resource.
	 */
	protected abstract int getDefaultSplashScreenResource();

	private void initSplashScreen() {
		splashScreenImageView = (ImageView) findViewById(getSplashScreenViewId());

		if (Util.isUserRegistered(getApplicationContext())) {
			// The file sits in the app's private files directory and is named by the decimal hash
			// code of the splash URL (possibly with a leading minus). A changed URL therefore maps
			// to a different file.
			customSplashScreenFile = new File(getFilesDir().getAbsolutePath(),
					Integer.toString(APIProperties.getSplashScreenUrl()
							.hashCode()));

			if (customSplashScreenFile.exists()) {
				displayCachedSplashScreen();
			} else {
				displayDefaultSplashScreen();
			}

			appPreferencesWebService
					.fetchLastSplashScreenUpdate(new RequestListener<LastSplashScreenUpdateAPIResponse>() {

						@Override
						public void onRequestFailure(SpiceException spiceException) {
							initApplicationData();
						}

						@Override
						public void onRequestSuccess(
								LastSplashScreenUpdateAPIResponse result) {
							long lastRemoteSplashScreenUpdate = result.getDetailedData()
									.getUpdateTimestamp();
							long lastLocalSplashScreenUpdate = AppPreferences
									.getLastLocalSplashScreenUpdate(SplashScreenActivity.this);

							// Equal timestamps count as up to date. Example: remote 2000 and local
							// 1000 saves 2000 before the download is started, so the next launch
							// compares 2000 with 2000 and takes the up-to-date branch.
							if (lastRemoteSplashScreenUpdate > lastLocalSplashScreenUpdate) {
								AppPreferences.saveLastLocalSplashScreenUpdate(SplashScreenActivity.this, lastRemoteSplashScreenUpdate);
								onSplashScreenOutdated();
							} else {
								onSplashScreenUpToDate();
							}
						}
					});
		} else {
			displayDefaultSplashScreen();
			initApplicationData();
		}
	}

	private void initApplicationData() {
		// Without Play services the dialog's button finishes the activity and loadApplication is
		// never reached.
		if (AppUtils.isGooglePlayServiceAvailable(this)) {
			initLatestPOIData(userId, apiUrl, new BasicResultListener() {

				@Override
				public void onFinish(boolean success) {
					// The success flag is ignored, so the app loads even when the data update
					// failed.
					loadApplication();
				}
			});
		} else {
			AppUtils.showGooglePlayServiceIsUnavailableDialog(this,
					new ButtonListener() {

						@Override
						public boolean onClick() {
							finish();
							return false;
						}
					});
		}
	}

	/**
	 * Triggered when the customized splash screen has been modified remotely.
	 */
	private void onSplashScreenOutdated() {
		Log.i(TAG, "Splash screen outdated.");
		// The download runs in a service and is not awaited. This screen keeps the image it
		// already set, and the new file is shown on a later launch.
		downloadLatestSplashScreen();
		initApplicationData();
	}

	private void downloadLatestSplashScreen() {
		Intent intent = new Intent(this, FileDownloaderIntentService.class);
		// The service gets the source URL and the target path, which is the same file
		// initSplashScreen checks for.
		intent.putExtra("url", APIProperties.getSplashScreenUrl());
		intent.putExtra("localFilePath",
				customSplashScreenFile.getAbsolutePath());
		startService(intent);
	}

	/**
	 * Triggered when the customized splash screen has not been modified
	 * remotely.
	 */
	private void onSplashScreenUpToDate() {
		Log.i(TAG, "Splash screen up to date.");
		initApplicationData();
	}

	private void displayCachedSplashScreen() {
		// If the file cannot be decoded, decodeFile returns null and the view is left with no
		// image.
		Bitmap splashImage = BitmapFactory.decodeFile(
				customSplashScreenFile.getAbsolutePath(),
				new BitmapFactory.Options());
		splashScreenImageView.setImageBitmap(splashImage);
	}

	private void displayDefaultSplashScreen() {
		splashScreenImageView.setImageDrawable(getResources().getDrawable(
				getDefaultSplashScreenResource()));
	}

	protected void initLatestPOIData(final String userId, final String apiUrl,
			final BasicResultListener resultListener) {
		POIWebService poiWebService = new POIWebService(apiUrl, userId,
				spiceManager);
		poiWebService
				.fetchLastPOIUpdateTimestamp(new RequestListener<LastPOIUpdateResponse>() {
					@Override
					public void onRequestFailure(SpiceException spiceException) {
						resultListener.onFinish(false);
					}

					@Override
					public void onRequestSuccess(
							LastPOIUpdateResponse lastPOIUpdateResponse) {
						ContextWrapper cw = new ContextWrapper(
								getApplicationContext());
						// No location listener is set; only the last known location is read, once.
						UserLocationProvider locationProvider = new UserLocationProvider.Builder()
								.setContextWrapper(cw)
								.setLocationListener(null).build();
						Location currentLocation = locationProvider
								.getLastUserLocation();
						// With no known location, both coordinates are passed on as null.
						String userLongitude = currentLocation == null ? null : String.valueOf(currentLocation
								.getLongitude());
						String userLatitude = currentLocation == null ? null : String.valueOf(currentLocation
								.getLatitude());

						POIDataManager poiDataManager = new POIDataManager(
								SplashScreenActivity.this, userId,
								spiceManager);
						// resultListener is handed on so that POIDataManager reports the final
						// outcome. A failed timestamp request reports false above instead.
						poiDataManager.fetchAndUpdateShallowPOIData(
								resultListener, userLatitude, userLongitude);
					}
				});
	}

	protected abstract void loadApplication();
}
