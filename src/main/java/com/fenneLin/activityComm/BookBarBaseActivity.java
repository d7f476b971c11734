package com.fenneLin.activityComm;

import android.app.Activity;

import com.fenneLin.callback.DataCallback;

/** Base of the book-bar screens: they take data replies and repaint themselves for the day or night theme. */
public class BookBarBaseActivity extends Activity implements DataCallback {
	public void onThemeChanged() {
	}

	/** Returns whether the reply was handled; this base handles none. */
	@Override
	public boolean OnNewDataArrived(int what, int errCode, Object content, Object... args) {
		return false;
	}
}
