/*
 * Base class for the image managers. The constructor records the context, resolves the pictures
 * directory in app-specific external storage, takes the shared ImageLoader singleton and then
 * calls the subclass's initImageLoader to configure it. The static helpers name cached files by
 * URL hash and delete the directory's files.
 */
package com.lorrevan.manager.poi.image;

import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;

/**
 * 
 * Manager for load, display and store images
 *
 */
public abstract class POIImageManager {

	public static final String TAG = "POIImageManager";

	protected File imagesDir;
	protected Context context;

	protected ImageLoader imageLoader;
	protected DisplayImageOptions imageLoaderOptions;

	public POIImageManager(Context context) {
		this.context = context;
		imagesDir = getImagesDir(context);
		this.imageLoader = ImageLoader.getInstance();
		// Runs while the base constructor is still executing, before the subclass constructor
		// body, so initImageLoader may rely only on the base fields set above.
		initImageLoader();
	}

	public static String getImageFileName(String iconAsUrl) {
		// hashCode may be negative, giving names such as "-123", and two different URLs can map to
		// the same name.
		String fileName = Integer.toString(iconAsUrl.hashCode());
		return fileName;
	}

	public static void deleteAllImages(Context ctx) {
		File dirWithImages = getImagesDir(ctx);
		// getExternalFilesDir can return null when external storage is unavailable; in that case
		// nothing is deleted.
		String[] filesList = dirWithImages == null ? null : dirWithImages.list();
		for (int i = 0; filesList != null && i < filesList.length; i++) {
			File tmpFile = new File(dirWithImages, filesList[i]);
			tmpFile.delete();
		}
	}

	public static File getImagesDir(Context ctx) {
		File imagesDir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		return imagesDir;
	}

	protected abstract void initImageLoader();

	public abstract void loadImage(String imageUrl, ImageLoadingListener listener);

	public abstract void displayImage(String imageUrl, ImageView imageView);
}
