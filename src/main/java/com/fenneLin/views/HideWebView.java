package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenneLin.http.HttpRequestQueue;

/** A web view that is never shown: it opens a task's page so that the task counts as done. */
public class HideWebView extends WebView {
	public HideWebView(Context context) {
		super(context);
		setVisibility(GONE);
	}

	public static void startTask(Activity activity, long taskId) {
		HideWebView view = new HideWebView(activity);
		view.getSettings().setJavaScriptEnabled(true);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
		view.loadUrl(HttpRequestQueue.url("/task/page?id=" + taskId));
	}
}
