/*
 * Keeps a single image manager for the business details screen. init builds it, and the base
 * constructor configures the shared ImageLoader through initImageLoader with an unlimited disc
 * cache in the pictures directory. Images are shown with rounded corners and cached on disc.
 * getInstance returns null until init has run, and each init replaces the previous instance.
 */
package com.lorrevan.manager.poi.image;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 
 * Manager for load, display and store images in POI business details screen
 *
 */
public class POIBusinessDetailsImageManager extends POIImageManager {

	private static POIBusinessDetailsImageManager instance;

	public static POIBusinessDetailsImageManager getInstance() {
		return instance;
	}

	public static void init(Context context) {
		instance = new POIBusinessDetailsImageManager(context);
	}

	private POIBusinessDetailsImageManager(Context context) {
		super(context);
	}

	@Override
	public void loadImage(String imageUrl, ImageLoadingListener listener) {
		imageLoader.loadImage(imageUrl, imageLoaderOptions, listener);
	}

	@Override
	protected void initImageLoader() {
		// Disc cache files are named after the URL's hash code, the same scheme as
		// getImageFileName in the base class.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).discCache(new UnlimitedDiscCache(imagesDir)).discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.build();

		imageLoader.init(config);

		// Rounds corners with a radius of 20 pixels. These options set disc caching only, with no
		// memory caching.
		imageLoaderOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20)).build();
	}

	@Override
	public void displayImage(String imageUrl, ImageView imageView) {
		imageLoader.displayImage(imageUrl, imageView, imageLoaderOptions);
	}
}
