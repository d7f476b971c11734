package com.fenneLin.adapter;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

/** Wraps a list's adapter; it has no header or footer rows of its own. */
public class HeaderWrapperAdapter extends HeaderViewListAdapter {
	public HeaderWrapperAdapter(ListAdapter adapter) {
		super(null, null, adapter);
	}
}
