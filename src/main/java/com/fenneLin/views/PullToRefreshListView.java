/*
 * Holds only the callback interface that takes a refresh and its type.
 */
package com.fenneLin.views;

public class PullToRefreshListView {
	public interface RefreshListener {
		void onRefresh(int type);
	}
}
