/*
 * Requests the channel list and a page's styles through HttpRequestQueue; the channel JSON is
 * parsed here and the styles with BookStoreLoader's shared parser.
 */
package com.fenneLin.bookstore;

import com.fenneLin.callback.DataCallback;
import com.fenneLin.http.HttpRequestQueue;

import org.json.JSONArray;

import java.util.ArrayList;

public class BookStoreStatistics {
	private static final BookStoreStatistics instance = new BookStoreStatistics();

	public static BookStoreStatistics getInstance() {
		return instance;
	}

	/** Reply 431 with the channel list, also in param[0]. */
	public void requestChannels(boolean refresh, final DataCallback callback) {
		HttpRequestQueue.getInstance().request(431, "/channel/list", new DataCallback() {
			@Override
			public boolean OnNewDataArrived(int what, int errCode, Object content, Object... args) {
				// The wrapper passes the parsed list twice, as content and as the only extra
				// argument, so a callback reading args[0] gets the same list; the callback's own
				// return value is passed back.
				return callback.OnNewDataArrived(what, errCode, content, content);
			}
		}, new HttpRequestQueue.Parser() {
			@Override
			public Object parse(Object data) throws Exception {
				JSONArray list = (JSONArray) data;
				ArrayList<BookMeta.Channel> channels = new ArrayList<BookMeta.Channel>();
				for(int i = 0; i < list.length(); i++) {
					BookMeta.Channel channel = new BookMeta.Channel();
					// Every element needs an integer id and a string name, or the parse throws.
					channel.id = list.getJSONObject(i).getInt("id");
					channel.name = list.getJSONObject(i).getString("name");
					channels.add(channel);
				}
				return channels;
			}
		});
	}

	/** Reply 0x1b5: the styles of a page or channel. */
	public void requestStyles(long pageId, DataCallback callback) {
		// The reply type differs from the related-search one, so a callback used for both requests
		// can tell them apart by what.
		HttpRequestQueue.getInstance().request(0x1b5, "/style/list?page=" + pageId, callback, BookStoreLoader.STYLES);
	}
}
