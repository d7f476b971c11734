/*
 * Sends a GET for the item's cloud link through HttpRequestQueue with a save path in the app
 * folder. On status 200 the content handed back is taken as the saved file's path, and the book
 * goes on the shelf, which also makes it the last read. The single listener then hears onComplete
 * with the book id on success, or onCancel otherwise.
 */
package com.fenneLin.bookshare;

import com.fenneLin.activityComm.ShelfManager;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.HttpRequestQueue;
import com.fenneLin.http.NetCallback;
import com.fenneLin.utils.AppPaths;

/** Downloads shared books from the cloud drive onto the shelf. */
public class BookSharePublishManager {
	public interface TopicPublishRefresh {
		void onUpdate(int id, int current, int total, Object userdata);

		void onCancel();

		void onComplete(long id);
	}

	private static final BookSharePublishManager instance = new BookSharePublishManager();
	private TopicPublishRefresh listener;

	public static BookSharePublishManager getInstance() {
		return instance;
	}

	public void setTopicPublishRefreshListener(TopicPublishRefresh listener) {
		this.listener = listener;
	}

	/** Fetches the item's cloud link into the app folder and puts the book on the shelf as the last read. */
	public void singleDownLoad(final BookShareMeta.MBookBarShareItem item) {
		HttpRequest request = new HttpRequest(0, item.iCloudLink, HttpRequest.RequestMethod.METHOD_GET, new NetCallback() {
			@Override
			public void onComplete(int requestId, int status, Object content, Object userdata) {
				if(status == 200) {
					BookShelfItem book = new BookShelfItem();
					book.iName = item.iBookName;
					book.iPath = (String) content;
					ShelfManager.getInstance().addBook(book);
				}
				// The listener is read when the reply arrives, so the one set at that moment is
				// told, not the one set when the request was queued.
				if(listener != null) {
					if(status == 200) {
						listener.onComplete(item.iBookId);
					}else {
						listener.onCancel();
					}
				}
			}
		}, null);
		// The file name joins name and format with a dot: "Tale" and "txt" give appDir +
		// "/Tale.txt". A later download with the same name and format uses the same path, and
		// addBook then replaces the shelf entry with that path.
		request.setSavePath(AppPaths.appDir + "/" + item.iBookName + "." + item.iFormat);
		HttpRequestQueue.getInstance().enqueue(request);
	}
}
