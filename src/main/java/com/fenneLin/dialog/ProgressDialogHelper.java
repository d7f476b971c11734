/*
 * Shows a modal progress dialog over an activity, with the default wait message or a formatted
 * one, and returns it so the caller can dismiss it.
 */
package com.fenneLin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

public class ProgressDialogHelper {
	public static Dialog show(Activity activity) {
		return showWithMessage(activity, "请稍候...");
	}

	/** The message is a format string for args. */
	public static Dialog showWithMessage(Activity activity, String message, Object... args) {
		// Any percent sign in message is read as a format specifier.
		return ProgressDialog.show(activity, null, String.format(message, args));
	}
}
