/*
 * Builds every row fresh on each getView call, with no reuse of convertView. An ad row is a text
 * view with day and night colours that opens the ad's link in whatever app handles it; any other
 * row is a BookStoreStyle_24_Fragment bound to its style and position. Row ids are the positions.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.utils.ScreenUtil;
import com.fenneLin.utils.ThemeManager;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.BookStoreStyle_24_Fragment;

import java.util.List;

/** Rows of styles and ads; a style row opens its style, an ad row its ad's link. */
public class TopicAdapter extends BaseAdapter {
	private final Context context;
	private final List<BookMeta.MBookStoreStyle> items;

	public TopicAdapter(Context context, List<BookMeta.MBookStoreStyle> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BookMeta.MBookStoreStyle style = items.get(position);
		// A non-null adItem alone marks an ad row, whatever the styleType.
		if(style.adItem != null) {
			AutoNightTextView adView = new AutoNightTextView(context, null);
			// The ad's title follows a fixed label.
			adView.setText("广告 · " + style.adItem.title);
			adView.setPadding(ScreenUtil.dpToPx(12), ScreenUtil.dpToPx(10), ScreenUtil.dpToPx(12), ScreenUtil.dpToPx(10));
			adView.setColorScheme(ThemeManager.getInstance().dayColors[3], ThemeManager.getInstance().nightColors[3]);
			adView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(style.adItem.link)));
				}
			});
			return adView;
		}
		BookStoreStyle_24_Fragment row = new BookStoreStyle_24_Fragment(context, null);
		row.bind(style, position);
		row.refresh();
		// The row is its own click listener, so what a tap does is decided in
		// BookStoreStyle_24_Fragment.
		row.setOnClickListener(row);
		return row;
	}
}
