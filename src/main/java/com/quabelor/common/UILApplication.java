package com.quabelor.common;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quabelor.emmett.db.SQLHelper;
import com.youku.player.YoukuPlayerApplication;

import java.io.File;

/**
 * The app's Application. super.onCreate runs the Youku player setup first; then the instance is
 * kept for getApp and the image loader is set up.
 */
public class UILApplication extends YoukuPlayerApplication {

	private static UILApplication mApp;
	private SQLHelper sqlHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = this;
		initImageLoader(getApplicationContext());
	}

	public static UILApplication getApp() {
		return mApp;
	}

	/**
	 * One helper for the whole app, made on first use with the application context.
	 */
	public synchronized SQLHelper getSQLHelper() {
		if (sqlHelper == null) {
			sqlHelper = new SQLHelper(getApplicationContext());
		}
		return sqlHelper;
	}

	/**
	 * Images are cached on disk under the app's cache dir, which the settings page's clear cache
	 * empties.
	 */
	private static void initImageLoader(Context context) {
		File cacheDir = new File(context.getCacheDir(), "images");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(AppConfig.DISPLAYIMAGEOPTIONS)
				.build();
		ImageLoader.getInstance().init(config);
	}
}
