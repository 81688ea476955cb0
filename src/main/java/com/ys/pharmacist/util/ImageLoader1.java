package com.ys.pharmacist.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Loads a picture from a URL or a file path into an ImageView off the main thread, keeping it in
 * the memory and disk caches. Hands the work on to universal-image-loader.
 */
public class ImageLoader1 {
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public ImageLoader1(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	/** A plain file path ("/sdcard/a.jpg") is read as a file:// URI. */
	public void displayImage(String url, ImageView imageView) {
		if (url != null && url.startsWith("/")) {
			url = ImageDownloader.Scheme.FILE.wrap(url);
		}
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
