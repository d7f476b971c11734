/*
 * Sets up the settings, the app's files path and the first-start mark when the process starts,
 * then follows activity lifecycles so ActivityNavigator points at the most recently created or
 * resumed screen. Static flags carry requests between screens; the launcher reads and clears
 * showBookshelf and userChanged in its onResume.
 */
package com.fenneLin.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fenneLin.activityManager.ActivityNavigator;
import com.fenneLin.config.Config;
import com.fenneLin.service.VipManager;
import com.fenneLin.utils.AppPaths;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {
	private static MyApplication instance;
	public static boolean imageLoadFlag = true;
	/** Makes the launcher show its bookshelf tab when it comes back. */
	public static boolean showBookshelf = false;
	/**
	 * When true, the launcher refreshes the store's current page on its next resume and clears the
	 * flag.
	 */
	public static boolean userChanged = false;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Config.init comes first because every Config getter and setter fails until its
		// preferences are set.
		Config.init(this);
		AppPaths.appDir = getFilesDir().getAbsolutePath();
		VipManager.markFirstStart();
		registerActivityLifecycleCallbacks(this);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		ActivityNavigator.getInstance().setCurrentActivity(activity);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		ActivityNavigator.getInstance().setCurrentActivity(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
