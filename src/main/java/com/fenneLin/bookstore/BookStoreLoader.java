/*
 * Fetches related store styles through HttpRequestQueue and holds the shared parser that turns a
 * JSON array of styles into MBookStoreStyle objects; BookStoreStatistics uses the same parser.
 */
package com.fenneLin.bookstore;

import android.net.Uri;

import com.fenneLin.callback.DataCallback;
import com.fenneLin.http.HttpRequestQueue;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class BookStoreLoader {
	private static final BookStoreLoader instance = new BookStoreLoader();

	public static BookStoreLoader getInstance() {
		return instance;
	}

	/** Reply 0x18711: the styles of the forum whose titles hold searchWord, which comes back in args[0]. */
	public void searchRelated(long lastId, int page, String searchWord, long forumId, DataCallback callback) {
		// The search word is URL-encoded in the query and also passed on unencoded in the
		// callback's args, so a reply can be matched to the word it answers.
		HttpRequestQueue.getInstance().request(0x18711, "/style/related?word=" + Uri.encode(searchWord) + "&forum=" + forumId,
				callback, STYLES, searchWord);
	}

	/** The styles in a reply's data. */
	static final HttpRequestQueue.Parser STYLES = new HttpRequestQueue.Parser() {
		@Override
		public Object parse(Object data) throws Exception {
			// Every element needs id, type, title and image, and one missing field makes getX
			// throw and fails the whole parse. adItem stays null, so TopicAdapter never shows
			// these styles as ad rows.
			JSONArray list = (JSONArray) data;
			ArrayList<BookMeta.MBookStoreStyle> styles = new ArrayList<BookMeta.MBookStoreStyle>();
			for(int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				BookMeta.MBookStoreStyle style = new BookMeta.MBookStoreStyle();
				style.id = item.getLong("id");
				style.styleType = item.getInt("type");
				style.title = item.getString("title");
				style.imageUrl = item.getString("image");
				styles.add(style);
			}
			return styles;
		}
	};
}
