package com.elnenia.application;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application: sets up the image loader once, before any screen displays an image.
 */
public class NewsApplication extends Application {
	/**
	 * Width in pixels of the screen of the last activity passed to setCorrectScreenWidths.
	 */
	public static int sScreenWidth;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * Options shared by every image view: cached in memory and on disk.
	 */
	public static DisplayImageOptions buildImageOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static void setCorrectScreenWidths(Activity activity) {
		sScreenWidth = activity.getResources().getDisplayMetrics().widthPixels;
	}
}
