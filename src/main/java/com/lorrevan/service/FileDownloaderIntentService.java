package com.lorrevan.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.lorrevan.util.FileUtils;

import java.io.IOException;

/**
 * Service downloading files and saving them to local file path
 * 
 */
public class FileDownloaderIntentService extends IntentService {

	public static final String TAG = FileDownloaderIntentService.class
			.getName();

	/**
	 * Key of {@link Intent} extra containing file download URL
	 */
	public static final String URL_KEY = "url";

	/**
	 * Key of {@link Intent} extra containing local file path
	 */
	public static final String LOCAL_FILE_PATH_KEY = "localFilePath";

	/**
	 * Broadcast action sent after successful file download.
	 * 
	 * This broadcast contains extras {@link String} {@link #URL_KEY} with URL
	 * of downloaded file and {@link #LOCAL_FILE_PATH_KEY} with its local path.
	 */
	public static final String SUCCESSFUL_FILE_DOWNLOAD_ACTION = "SUCCESSFUL_FILE_DOWNLOAD_ACTION";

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
	 * IntentService needs a no-argument constructor. TAG names its worker thread, which handles
	 * intents one at a time.
	 */
	public FileDownloaderIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// check intent for necessary params
		if (intent.hasExtra(URL_KEY) && intent.hasExtra(LOCAL_FILE_PATH_KEY)) {
			String url = intent.getStringExtra(URL_KEY);
			String localFilePath = intent.getStringExtra(LOCAL_FILE_PATH_KEY);
			try {
				Log.i(TAG, String.format("Fetching file. Url: %s", url));
				// The limit here is 10 * 1024 * 1024 = 10,485,760 bytes.
				FileUtils.downloadFile(url, localFilePath,
						MAX_FILE_SIZE_BYTES, CONNECTION_TIMEOUT_MS,
						CONNECTION_READ_TIMEOUT_MS);
				// This is broadcast only when downloadFile returns without IOException. A failed
				// download sends nothing, only a log entry.
				announceSuccessfulDownload(url, localFilePath);
			} catch (IOException e) {
				Log.w(TAG,
						String.format("Unsuccessful file download. Url: %s", url));
				e.printStackTrace();
			}
		}
	}

	/**
	 * Broadcast successful file download.
	 * 
	 * @param url
	 *            file download URL
	 * @param localFilePath
	 *            local file path
	 */
	private void announceSuccessfulDownload(String url, String localFilePath) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(SUCCESSFUL_FILE_DOWNLOAD_ACTION);
		broadcastIntent.putExtra(URL_KEY, url);
		broadcastIntent.putExtra(LOCAL_FILE_PATH_KEY, localFilePath);
		sendBroadcast(broadcastIntent);
	}
}
