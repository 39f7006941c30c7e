/*
 * Initialises the ImageLoader singleton with default settings in Application.onCreate, which runs
 * before any activity of the process is created.
 */
package com.ralrorix.mklefan;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the shared ImageLoader once per process; every displayImage call needs it.
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
