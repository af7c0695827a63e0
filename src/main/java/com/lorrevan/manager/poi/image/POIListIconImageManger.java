/*
 * Keeps a single image manager for list icons. The shared ImageLoader gets a disc cache in the
 * pictures directory, two loader threads and a 2 MB LRU memory cache. Images are decoded as
 * RGB_565, scaled exactly, and cached on disc and in memory. init(context, size) also fixes a
 * square target size that loadImage passes on; with plain init, loads use the loader's default
 * sizing.
 */
package com.lorrevan.manager.poi.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * 
 * Manager for load, display and store images in POI list screen
 *
 */
public class POIListIconImageManger extends POIImageManager {

	private static POIListIconImageManger instance;
	/**
	 * 1024 * 1024 * 2 = 2,097,152 bytes, the LRU memory cache's size limit.
	 */
	private static final int MAX_MEMORY_CACHE = 1024 * 1024 * 2;
	private ImageSize imageSize;

	public static POIListIconImageManger getInstance() {
		return instance;
	}

	public static void init(Context context) {
		instance = new POIListIconImageManger(context);
	}

	/**
	 * The size is set after construction, so the loader configuration does not depend on it; size
	 * 96, for example, requests 96x96. Calling the one-argument init later builds a new instance
	 * without a size.
	 */
	public static void init(Context context, int size) {
		instance = new POIListIconImageManger(context);
		instance.imageSize = new ImageSize(size, size);
	}

	private POIListIconImageManger(Context context) {
		super(context);
	}

	@Override
	public void loadImage(String imageUrl, ImageLoadingListener listener) {
		// With a size, loadImage targets that size. Without one, the loader picks the size itself.
		// displayImage always sizes to the ImageView.
		if (imageSize != null)
			imageLoader.loadImage(imageUrl, imageSize, imageLoaderOptions, listener);
		else
			imageLoader.loadImage(imageUrl, imageLoaderOptions, listener);
	}

	@Override
	protected void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).discCache(new UnlimitedDiscCache(imagesDir)).threadPoolSize(2)
				.memoryCache(new LruMemoryCache(MAX_MEMORY_CACHE)).discCacheFileNameGenerator(new HashCodeFileNameGenerator()).build();

		imageLoader.init(config);

		// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, so cached bitmaps take half the
		// memory but lose transparency.
		imageLoaderOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public void displayImage(String imageUrl, ImageView imageView) {
		imageLoader.displayImage(imageUrl, imageView, imageLoaderOptions);
	}
}
