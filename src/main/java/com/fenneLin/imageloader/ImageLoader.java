package com.fenneLin.imageloader;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.HttpRequestQueue;
import com.fenneLin.http.NetCallback;
import com.fenneLin.utils.AppPaths;
import com.qjwh.reader.R;

import java.io.File;

/** Shows the image whose URL or file path is in the view's tag_first; fetched images are cached on disk. */
public class ImageLoader {
	private static final ImageLoader instance = new ImageLoader();

	public static ImageLoader getInstance() {
		return instance;
	}

	/** With cacheOnly, an image that is not on disk yet is not fetched. */
	public void loadImage(final ImageView view, boolean cacheOnly) {
		final String url = (String) view.getTag(R.id.tag_first);
		File file = url.startsWith("http") ? new File(AppPaths.appDir + "/images", Integer.toHexString(url.hashCode())) : new File(url);
		if(file.exists()) {
			view.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		}else if(!cacheOnly && url.startsWith("http")) {
			HttpRequest request = new HttpRequest(0, url, HttpRequest.RequestMethod.METHOD_GET, new NetCallback() {
				@Override
				public void onComplete(int requestId, int status, Object content, Object userdata) {
					// The view may have been given another image meanwhile.
					if(status == 200 && url.equals(view.getTag(R.id.tag_first))) {
						view.setImageBitmap(BitmapFactory.decodeFile((String) content));
					}
				}
			}, null);
			request.setSavePath(file.getPath());
			HttpRequestQueue.getInstance().enqueue(request);
		}
	}
}
