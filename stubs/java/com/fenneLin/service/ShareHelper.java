/*
 * Registers the REQUEST_SHARE result handler before starting the intent, so the handler is in
 * place when the result arrives; RESULT_OK reaches onShareSuccess, any other result code
 * onShareCanceled, and ActivityNotFoundException onShareFailed.
 */
package com.fenneLin.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.fenneLin.utils.ActivityResultDispatcher;

/**
 * Stand-in for the share platforms' SDKs: the share goes to the scene's platform app as an
 * ACTION_SEND started for a result, which comes back through ActivityResultDispatcher.
 */
public class ShareHelper {
	public interface ShareCallback {
		void onShareCanceled(int sceneType);

		void onShareFailed(int sceneType);

		void onShareSuccess(int sceneType);
	}

	public static final int REQUEST_SHARE = 3000;
	/** Scenes 0 Weibo, 1 WeChat, 2 WeChat Moments, 3 QQ, 4 QQ zone. */
	private static final String[] PLATFORM_APPS = {"com.sina.weibo", "com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq", "com.tencent.mobileqq"};
	private static final ShareHelper instance = new ShareHelper();

	public static ShareHelper getInstance() {
		return instance;
	}

	public void share(Activity activity, final int scene, String title, String text, String url, String imagePath, Bitmap bitmap,
					  final ShareCallback callback) {
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage(PLATFORM_APPS[scene]).setType(imagePath == null && bitmap == null ? "text/plain" : "image/*")
				.putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text + " " + url).putExtra("scene", scene);
		if(imagePath != null) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath));
		}
		if(bitmap != null) {
			intent.putExtra("thumb", bitmap);
		}
		ActivityResultDispatcher.register(REQUEST_SHARE, new ActivityResultDispatcher.ResultHandler() {
			@Override
			public void onResult(int resultCode, Intent data) {
				if(resultCode == Activity.RESULT_OK) {
					callback.onShareSuccess(scene);
				}else {
					callback.onShareCanceled(scene);
				}
			}
		});
		try {
			activity.startActivityForResult(intent, REQUEST_SHARE);
		} catch (ActivityNotFoundException e) {
			callback.onShareFailed(scene);
		}
	}
}
