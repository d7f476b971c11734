/*
 * Wraps the server's book-sharing calls. Each one is a request through HttpRequestQueue with a
 * reply type that the callback receives as what, plus a Parser that turns the JSON data into app
 * objects before the callback runs. GetShareSocialUrlForLocalBook and DoUrlConnection pass the
 * reply on as is, and the first also hands scene to the callback's args. The parsers read required
 * fields with getX, so a missing or mistyped field makes parse throw; in the shown parsers only
 * the poster portrait is optional.
 */
package com.fenneLin.bookshare;

import com.fenneLin.callback.DataCallback;
import com.fenneLin.http.HttpRequestQueue;
import com.fenneLin.stub.NativeAd;
import com.fenneLin.views.BannerAdView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The server's book-sharing calls. */
public class BookShareAPI {
	private static final BookShareAPI instance = new BookShareAPI();

	public static BookShareAPI getInstance() {
		return instance;
	}

	/** Reply 0x3b: a map of book, postType, forumName, topicName and forumId. */
	public void GetLocalBookInfo(long bookId, DataCallback callback) {
		HttpRequestQueue.getInstance().request(0x3b, "/book/detail?id=" + bookId, callback, new HttpRequestQueue.Parser() {
			@Override
			public Object parse(Object data) throws Exception {
				JSONObject reply = (JSONObject) data;
				JSONObject book = reply.getJSONObject("book");
				// iCloudPath and iCloudLink are not in this reply and stay null.
				BookShareMeta.MBookBarShareItem item = new BookShareMeta.MBookBarShareItem();
				item.iBookId = book.getLong("id");
				item.iBookName = book.getString("name");
				item.iFormat = book.getString("format");
				item.iFileSize = book.getLong("size");
				item.iContentMD5 = book.getString("md5");
				item.iSliceMD5 = book.getString("sliceMd5");
				item.iCRC32 = book.getString("crc32");
				item.iTopicId = book.getLong("topicId");
				item.iTopicTitle = book.getString("topicTitle");
				item.iTopicReplyCount = book.getInt("replies");
				item.iPosterId = book.getLong("posterId");
				// optString gives an empty string instead of throwing when portrait is missing, so
				// a book without one still parses.
				item.iPosterPortrait = book.optString("portrait");
				item.iIsExpired = book.getBoolean("expired");
				// The book item sits under "book"; the post type, forum name, topic name and forum
				// id come from the top level of the reply, not from the book.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("book", item);
				map.put("postType", reply.getInt("postType"));
				map.put("forumName", reply.getString("forumName"));
				map.put("topicName", reply.getString("topicName"));
				map.put("forumId", reply.getLong("forumId"));
				return map;
			}
		});
	}

	/** Reply 0x55: the topic's MBookContentTask. */
	public void GetRemoteTaskInfo(long topicId, DataCallback callback) {
		HttpRequestQueue.getInstance().request(0x55, "/task/remote?topic=" + topicId, callback, new HttpRequestQueue.Parser() {
			@Override
			public Object parse(Object data) throws Exception {
				JSONObject reply = (JSONObject) data;
				BookShareMeta.MBookContentTask task = new BookShareMeta.MBookContentTask();
				task.iReturnUrl = reply.getString("returnUrl");
				task.iType = reply.getInt("type");
				task.iTopicTitle = reply.getString("title");
				task.iTopicContent = reply.getString("content");
				return task;
			}
		});
	}

	/** Reply 0x5c: the ads at path, native ones with their ad object. */
	public void GetAdLists(String path, DataCallback callback) {
		HttpRequestQueue.getInstance().request(0x5c, path, callback, new HttpRequestQueue.Parser() {
			@Override
			public Object parse(Object data) throws Exception {
				// This reply's data is an array, and the ads keep the server's order.
				JSONArray list = (JSONArray) data;
				ArrayList<BannerAdView.AdItem> ads = new ArrayList<BannerAdView.AdItem>();
				for(int i = 0; i < list.length(); i++) {
					JSONObject ad = list.getJSONObject(i);
					BannerAdView.AdItem item = new BannerAdView.AdItem();
					item.title = ad.getString("title");
					item.link = ad.getString("link");
					// Only ads marked native get a NativeAd; for the others nativeAd keeps its
					// default.
					if(ad.getBoolean("native")) {
						item.nativeAd = new NativeAd();
					}
					ads.add(item);
				}
				return ads;
			}
		});
	}

	/** Reply 0x50: the book's share link for the scene, which comes back in args[0]. */
	public void GetShareSocialUrlForLocalBook(long bookId, String bookName, int scene, DataCallback callback) {
		// scene goes both into the query and, as the last argument, back to the callback in
		// args[0], so one callback can tell replies for different scenes apart.
		HttpRequestQueue.getInstance().request(0x50, "/share/book?id=" + bookId + "&scene=" + scene, callback, HttpRequestQueue.AS_IS, scene);
	}

	/** Calls url; its reply comes back as reply type. */
	public void DoUrlConnection(String url, int type, DataCallback callback) {
		// url is used as given and type becomes the what value, so the caller chooses how the
		// reply is tagged.
		HttpRequestQueue.getInstance().request(type, url, callback, HttpRequestQueue.AS_IS);
	}
}
