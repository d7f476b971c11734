package com.fenneLin.activityManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Starts screens from the activity in front, which MyApplication keeps up to date. */
public class ActivityNavigator {
	private static final ActivityNavigator instance = new ActivityNavigator();
	private Activity currentActivity;

	public static ActivityNavigator getInstance() {
		return instance;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public void startActivity(Class<?> cls) {
		start(cls, null);
	}

	public void start(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(currentActivity, cls);
		if(extras != null) {
			intent.putExtras(extras);
		}
		currentActivity.startActivity(intent);
	}

	/** Brings back the running instance of cls, closing every screen above it. */
	public void backTo(Class<?> cls) {
		currentActivity.startActivity(new Intent(currentActivity, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
	}
}
