package com.lorrevan.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lorrevan.BaseApplication;
import com.lorrevan.R;
import com.lorrevan.config.ResourcesProperties;
import com.lorrevan.db.DatabaseHelper;
import com.lorrevan.manager.poi.image.POIImageManager;
import com.lorrevan.model.poi.POIBusiness;
import com.lorrevan.model.poi.POICategory;
import com.lorrevan.model.poi.PictureInfo;
import com.lorrevan.preferences.POIUpdatePreferences;
import com.lorrevan.util.FileUtils;
import com.lorrevan.webservice.APIProperties;
import com.lorrevan.webservice.POIWebService;
import com.lorrevan.webservice.response.poi.POIDataResponse;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Service which fetches all POI related data and saves it in local DB
 * 
 */
public class AllPOIDataFetcherService extends Service {

	/**
	 * Class tag
	 */
	public static final String TAG = AllPOIDataFetcherService.class.getName();

	/**
	 * Max icons image sizes in bytes
	 */
	private static final int MAX_ICON_SIZE_IN_BYTES = 50 * 1024;

	/**
	 * Max pictures image sizes in bytes
	 */
	private static final int MAX_PICTURE_SIZE_IN_BYTES = 150 * 1024;

	/**
	 * Max file size in bytes
	 */
	private static final int MAX_FILE_SIZE_BYTES = 10 * 1024 * 1024;

	/**
	 * Connection timeout
	 */
	private static final int CONNECTION_TIMEOUT_MS = 10 * 1000;

	/**
	 * Network read timeout
	 */
	private static final int CONNECTION_READ_TIMEOUT_MS = 30 * 1000;

	/**
	 * Local images dir
	 */
	private File imagesDir;

	/**
	 * POI web service
	 */
	private POIWebService poiWebService;

	/**
	 * Web services manager
	 */
	protected SpiceManager spiceManager = new SpiceManager(
			BaseSpiceService.class);

	/**
	 * Notification color
	 */
	private static final int NOTIFICATION_COLOR = Color.BLUE;

	/**
	 * Notification rate in milliseconds
	 */
	private static final int NOTIFICATION_RATE_MS = 1000;

	/**
	 * Ongoing notification shown while download is in progress
	 */
	private Notification downloadInProgressNotification;

	/**
	 * ID of ongoing notification shown while download is in progress
	 */
	private int downloadInProgressNotificationNumber;

	/**
	 * Broadcast action to be sent in order to inform about poi data
	 * fetching-activity start
	 */
	public static final String ACTION_POI_DATA_FETCHING_STARTED = ".ACTION_POI_DATA_FETCHING_STARTED";

	/**
	 * Broadcast action to be sent in order to inform about poi data
	 * fetching-activity end
	 */
	public static final String ACTION_POI_DATA_FETCHING_ENDED = ".ACTION_POI_DATA_FETCHING_ENDED";

	/**
	 * Broadcast action to be sent in order to inform about poi data
	 * fetching-activity ended unsuccessfully
	 */
	public static final String ACTION_POI_DATA_FETCHING_UNSUCCESSFUL = ".ACTION_POI_DATA_FETCHING_UNSUCCESSFUL";

	/**
	 * Broadcast action to be sent in order to inform about progress of poi
	 * data-fetching activity.
	 * 
	 * This broadcast must contain extra {@link String}
	 * {@link #ACTION_POI_DATA_FETCHING_UPDATE_MSG_KEY} that contains message
	 * with information about progress update.
	 */
	public static final String ACTION_POI_DATA_FETCHING_UPDATE = ".ACTION_POI_DATA_FETCHING_UPDATE";

	/**
	 * Key of extra in intent sent to broadcast receiver with
	 * {@link #ACTION_POI_DATA_FETCHING_UPDATE} action. It contains message
	 * describing last progress update.
	 */
	public static final String ACTION_POI_DATA_FETCHING_UPDATE_MSG_KEY = "message";

	/**
	 * The spice manager must be started before POIWebService is built with it. The notification is
	 * built once here and reused by every show.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "Creating service.");
		this.imagesDir = POIImageManager.getImagesDir(this);
		this.spiceManager.start(this);
		this.poiWebService = new POIWebService(APIProperties.getAPIUrl(),
				BaseApplication.getUserID(), spiceManager);
		this.downloadInProgressNotification = buildDownloadInProgressOngoingNotification();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "Starting download all poi related data..");
		announce(ACTION_POI_DATA_FETCHING_STARTED);
		announceProgress(getResources().getString(R.string.tv_three_dots));
		showDownloadInProgressNotification();
		poiWebService
				.fetchDeepPOIData(new RequestListener<POIDataResponse>() {
					@Override
					public void onRequestFailure(SpiceException spiceException) {
						onUnsuccessfulDownload();
					}

					@Override
					public void onRequestSuccess(POIDataResponse response) {
						// remove old categories data and insert fresh data
						if (response.getData().hasCategories()) {
							DatabaseHelper.getInstance()
									.removePOICategoriesData();
							DatabaseHelper.getInstance().insertPOICategories(
									response.getData().getCategories());
							Log.i(TAG, String.format(
									"Downloaded and saved %d categories", response
											.getData().getCategories().size()));
						}
						
						// Same rule for businesses: the old deep data is removed only when fresh
						// businesses arrived.
						if (response.getData().hasBusinesses()) {
							// remove old businesses data and insert fresh data
							DatabaseHelper.getInstance()
									.removeDeepPOIBusinessesData();
							DatabaseHelper.getInstance()
									.insertPOIBusinessesDeepData(
											response.getData().getBusinesses());
							Log.i(TAG, String
									.format("Downloaded and saved %d businesses",
											response.getData().getBusinesses()
													.size()));
						}

						// delete cached images
						Log.i(TAG, String.format("Deleting cached images"));
						// Images are deleted before the downloads start. Because
						// downloadFileIfNotExist skips files that already exist, every icon and
						// picture is then fetched again.
						deleteCachedImages();
						Log.i(TAG, String
								.format("Starting downloading poi related images.."));
						downloadPOIRelatedImages(
								response.getData().getBusinesses(), response
										.getData().getCategories());
					}

				});
		// With START_STICKY the system may recreate a killed service and call this again, possibly
		// with a null intent. The intent is not read here; a restart simply repeats the whole
		// fetch.
		return START_STICKY;
	}

	/**
	 * Show download in progress notification
	 */
	private void showDownloadInProgressNotification() {
		// The ID is kept so that the hide call cancels this same notification.
		downloadInProgressNotificationNumber = showNotification(downloadInProgressNotification);
	}

	/**
	 * Hide download in progress notification
	 */
	private void hideDownloadInProgressOngoingNotification() {
		cancelNotification(downloadInProgressNotificationNumber);
	}

	/**
	 * Download all pictures from businesses and categories.
	 * 
	 * @param businesses
	 *            list of businesses
	 * @param categories
	 *            list of categories
	 */
	public void downloadPOIRelatedImages(
			final List<POIBusiness> businesses,
			final List<POICategory> categories) {
		// RoboSpice delivers listener callbacks on the main thread, so the blocking image
		// downloads run on this separate thread instead.
		new Thread() {
			@Override
			public void run() {
				// download all business pictures
				Log.i(TAG, String
						.format("Starting downloading businesses icons.."));
				downloadBusinessesIcons(businesses);
				Log.i(TAG, String
						.format("Starting downloading businesses pictures.."));
				downloadBusinessesPictures(businesses);

				// download all category pictures
				Log.i(TAG, String
						.format("Starting downloading categories pictures.."));
				downloadCategoriesIcons(categories);
				Log.i(TAG,
						"Successfully downloaded all poi related data. Stopping self..");

				// This is reached even if individual images failed, because downloadFileIfNotExist
				// ignores IOException. So the timestamp is saved whenever the data response itself
				// succeeded.
				onSuccessfulDownload();
			};
		}.start();
	}

	/**
	 * All event handlers on successful download must be put here.
	 */
	private void onSuccessfulDownload() {
		// The timestamp is written before the ENDED broadcast, so receivers reading it already see
		// the new value.
		saveLastUpdateTimestamp();
		announce(ACTION_POI_DATA_FETCHING_ENDED);
		hideDownloadInProgressOngoingNotification();
		stopSelf();
	}

	/**
	 * All event handlers on unsuccessful download must be put here.
	 */
	private void onUnsuccessfulDownload() {
		// No timestamp is saved on failure, so the last update time keeps its previous value.
		announce(ACTION_POI_DATA_FETCHING_UNSUCCESSFUL);
		hideDownloadInProgressOngoingNotification();
		stopSelf();
	}

	/**
	 * Announces action with passed as argument action.
	 * 
	 * @param action
	 *            action code
	 */
	private void announce(String action) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(action);
		sendBroadcast(broadcastIntent);
	}

	/**
	 * Broadcast about POI data-fetching activity current status.
	 * 
	 * @param msg
	 *            message describing the activity status
	 */
	private void announceProgress(String msg) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(ACTION_POI_DATA_FETCHING_UPDATE);
		broadcastIntent.putExtra(ACTION_POI_DATA_FETCHING_UPDATE_MSG_KEY, msg);
		sendBroadcast(broadcastIntent);
	}

	/**
	 * Save last local POI data update timestamp
	 */
	private void saveLastUpdateTimestamp() {
		POIUpdatePreferences.saveLastLocalDeepPOIDataUpdate(this,
				System.currentTimeMillis());
	}

	/**
	 * Download icons for all passed categories and save them under
	 * {@link #imagesDir} directory.
	 * 
	 * @param categories
	 *            list of categories
	 */
	private void downloadCategoriesIcons(List<POICategory> categories) {
		// Categories are handled last, after all business icons and pictures.
		for (POICategory category : categories) {
			// category icon
			if (category.hasIconUrl()) {
				String url = category.getIconUrl();
				String imageFileName = POIImageManager.getImageFileName(url);
				announceProgress(category.getName());
				downloadFileIfNotExist(url, getLocalImagesPath(imageFileName), MAX_ICON_SIZE_IN_BYTES);
			}
		}
	}

	/**
	 * Download file from passed URL unless it already exists under passed
	 * local path. Download errors are ignored.
	 * 
	 * @param url
	 *            file download URL
	 * @param localFilePath
	 *            local file path
	 * @param maxSizeInBytes
	 *            size limit of the file
	 */
	private void downloadFileIfNotExist(String url, String localFilePath, int maxSizeInBytes) {
		// The existence check uses the file name derived from the URL. Any URL whose name already
		// exists on disk is skipped.
		if (!FileUtils.fileExists(localFilePath)) {
			try {
				// The limit passed is 51,200 bytes for icons and 153,600 bytes for pictures.
				FileUtils.downloadFile(url, localFilePath,
						maxSizeInBytes, CONNECTION_TIMEOUT_MS,
						CONNECTION_READ_TIMEOUT_MS);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Download icons for all passed businesses and save them under
	 * {@link #imagesDir} directory.
	 * 
	 * @param businesses
	 *            list of businesses
	 */
	private void downloadBusinessesIcons(List<POIBusiness> businesses) {
		for (POIBusiness business : businesses) {
			// business icon
			if (business.hasIconUrl()) {
				String url = business.getIconUrl();
				String imageFileName = POIImageManager.getImageFileName(url);
				announceProgress(business.getName());
				downloadFileIfNotExist(url, getLocalImagesPath(imageFileName), MAX_ICON_SIZE_IN_BYTES);
			}
		}
	}

	/**
	 * Download pictures for all passed businesses and save them under
	 * {@link #imagesDir} directory.
	 * 
	 * @param businesses
	 *            list of businesses
	 */
	private void downloadBusinessesPictures(List<POIBusiness> businesses) {
		for (POIBusiness business : businesses) {
			if (business.hasPictureInfos()) {
				for (PictureInfo pictureInfo : business.getPictureInfos()) {
					// try to download business picture
					if (pictureInfo.hasUrl()) {
						String url = pictureInfo.getUrl();
						String imageFileName = POIImageManager
								.getImageFileName(url);
						announceProgress(business.getName());
						downloadFileIfNotExist(url,
								getLocalImagesPath(imageFileName), MAX_PICTURE_SIZE_IN_BYTES);
					}
				}
			}
		}
	}

	/**
	 * Returns image local file path from its file name.
	 * 
	 * @param imageFileName
	 *            image file name
	 * @return image local file path
	 */
	private String getLocalImagesPath(String imageFileName) {
		// For example, name "a.png" becomes the absolute path of imagesDir/a.png.
		return new File(imagesDir, imageFileName).getAbsolutePath();
	}

	/**
	 * Delete cached images
	 */
	private void deleteCachedImages() {
		POIImageManager.deleteAllImages(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// shouldStop is called only on a started manager; start happens in onCreate.
		if (spiceManager.isStarted()) {
			spiceManager.shouldStop();
		}
		Log.i(TAG, "Destroying service.");
	}

	/**
	 * Build ongoing notification with progress info
	 * 
	 * @return notification
	 */
	@SuppressWarnings("deprecation")
	private Notification buildDownloadInProgressOngoingNotification() {
		Intent intent = new Intent();
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

		// setOngoing(true) keeps the notification from being swiped away, so only
		// cancelNotification removes it.
		Notification notification = new NotificationCompat.Builder(this)
				.setContentTitle(
						getResources().getString(R.string.dialog_title_app_name))
				.setContentText(
						getResources().getString(
								R.string.notification_msg_download_in_progress))
				.setContentIntent(pIntent)
				.setSmallIcon(ResourcesProperties.getAppIcon()).setOngoing(true)
				.build();
		return notification;
	}

	/**
	 * Show notification in notification bar panel.
	 * 
	 * @param notification
	 *            notification to show
	 * @return ID of shown notification
	 */
	@SuppressWarnings("deprecation")
	private int showNotification(Notification notification) {
		// The counter in the default preferences gives every shown notification a new ID. The
		// first ever ID is 1 (0 + 1). After Integer.MAX_VALUE the increment wraps to
		// Integer.MIN_VALUE.
		int lastNotificationNo = PreferenceManager.getDefaultSharedPreferences(
				this).getInt("notificationCounter", 0);
		int currentNotificationNo = lastNotificationNo + 1;

		// commit() writes synchronously, so the next ID survives a process restart.
		PreferenceManager
				.getDefaultSharedPreferences(this)
				.edit()
				.putInt("notificationCounter", currentNotificationNo)
				.commit();

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotificationManager.notify(currentNotificationNo, notification);
		return currentNotificationNo;
	}

	/**
	 * Hide notification. Remove it from notification bar panel.
	 * 
	 * @param notificationNumber
	 *            ID of notification to be removed
	 */
	private void cancelNotification(int notificationNumber) {
		Context context = getApplicationContext();
		NotificationManager nMgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nMgr.cancel(notificationNumber);
	}
}
