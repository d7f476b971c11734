package com.fenneLin.activityManager;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

/** Base of the launcher's tabs: keeps the activity and the root view, and takes theme and key events. */
public class BaseFragment extends Fragment {
	protected Activity activity;
	protected View rootView;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (Activity) context;
	}

	public boolean isViewCreated() {
		return rootView != null;
	}

	public void applyTheme(boolean bResetPic) {
	}

	public void refreshUserHead() {
	}

	/** Returns whether the tab handled the key. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
