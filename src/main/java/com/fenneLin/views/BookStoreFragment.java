/*
 * A list of one channel's styles. loadChannel asks BookStoreStatistics for them, and the reply
 * comes back through OnNewDataArrived; with code 0 a new TopicAdapter shows them, and any other
 * code leaves the current list as it is.
 */
package com.fenneLin.views;

import android.content.Context;
import android.widget.ListView;

import com.fenneLin.adapter.TopicAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreStatistics;
import com.fenneLin.callback.DataCallback;
import com.fenneLin.utils.ThemeManager;
import com.qjwh.reader.R;

import java.util.List;

/** The store's page of one channel: the list of that channel's styles. */
public class BookStoreFragment extends ListView implements DataCallback {
	public BookStoreFragment(Context context) {
		super(context);
	}

	/**
	 * Does nothing, and the position is not kept.
	 */
	public void setChannelPosition(int position) {
	}

	public void loadChannel(int channelId) {
		BookStoreStatistics.getInstance().requestStyles(channelId, this);
	}

	public void refreshTheme() {
		// Passing a flag keeps the selector's own colours at night.
		setSelector(ThemeManager.getDrawable(R.drawable.listselector, 0));
		invalidateViews();
	}

	@Override
	public boolean OnNewDataArrived(int what, int errCode, Object content, Object... args) {
		if(errCode == 0) {
			setAdapter(new TopicAdapter(getContext(), (List<BookMeta.MBookStoreStyle>) content));
		}
		// Reports the data as handled whether or not it was shown.
		return true;
	}
}
