/*
 * Wraps the shared Universal Image Loader instance with one fixed set of display options: no disk
 * cache, an optional memory cache, and corners rounded by 20 pixels. The constructor initialises
 * the loader from the given context, and loadImage and displayImage then both reuse the same
 * options.
 */
package com.lorrevan.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class SimpleImageLoader {

	
	private DisplayImageOptions imageLoaderOptions;
	private ImageLoader imageLoader;
	private Context context;
	
	private final boolean cacheInMemory;
	
	
	public SimpleImageLoader(Context context, boolean cacheInMemory) {
		this.context = context;
		this.cacheInMemory = cacheInMemory;
		initImageLoader();
	}

	private void initImageLoader() {
		
		// Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        
        // getInstance returns one process-wide loader, so every SimpleImageLoader shares it and
        // calls init on it again.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        
        imageLoaderOptions = new DisplayImageOptions.Builder()
    		.cacheOnDisc(false)
    		.cacheInMemory(cacheInMemory)
    		.displayer(new RoundedBitmapDisplayer(20))
    		.build();
	}
	
	public void loadImage(String imageUrl, ImageLoadingListener imageLoadingListener) {
		// Hands the decoded bitmap to the listener instead of placing it in a view.
		imageLoader.loadImage(imageUrl, imageLoaderOptions, imageLoadingListener);
	}
	
	public void displayImage(String imageUrl, ImageView imgView) {
		imageLoader.displayImage(imageUrl, imgView, imageLoaderOptions);
	}

}
