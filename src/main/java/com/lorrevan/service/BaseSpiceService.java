package com.lorrevan.service;

import android.app.Application;

import com.octo.android.robospice.GoogleHttpClientSpiceService;
import com.octo.android.robospice.persistence.CacheManager;

/**
 * Spice service running the google-http-client requests of the application.
 * Replies are not cached: its cache manager holds no persister.
 */
public class BaseSpiceService extends GoogleHttpClientSpiceService {

	@Override
	public CacheManager createCacheManager(Application application) {
		return new CacheManager();
	}

}
