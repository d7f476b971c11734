/*
 * Base for store blocks. bind stores a style and its position, refresh is where subclasses display
 * them, and a click opens the style's subject page through handleStyleClick.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenneLin.activityComm.Activity_Subject;
import com.fenneLin.bookstore.BookMeta;

/** A store block that shows one style; a click opens what the style links to. */
public class BookStoreStyleBaseFragment extends LinearLayout implements View.OnClickListener {
	protected BookMeta.MBookStoreStyle style;
	protected int position;

	public BookStoreStyleBaseFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only stores the values; refresh must be called afterwards to show the new style.
	 */
	public void bind(BookMeta.MBookStoreStyle style, int position) {
		this.style = style;
		this.position = position;
	}

	public void refresh() {
	}

	@Override
	public void onClick(View v) {
		// The view's context must be an Activity, or this cast fails.
		handleStyleClick((Activity) getContext(), style, position);
	}

	/** Opens the style's subject page. */
	public static void handleStyleClick(Activity activity, BookMeta.MBookStoreStyle style, int position) {
		Intent intent = new Intent(activity, Activity_Subject.class);
		// The id travels as a string extra, and position is not passed on to the page.
		intent.putExtra("id", String.valueOf(style.id));
		intent.putExtra("title", style.title);
		activity.startActivity(intent);
	}
}
