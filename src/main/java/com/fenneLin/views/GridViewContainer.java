/*
 * A grid whose items come in as maps. setItems binds each map's image value to the icon and its
 * name value to the text of the platform's list item layout, while columns and clicks go straight
 * to the grid.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/** A grid of items, each an "image" resource and a "name". */
public class GridViewContainer extends GridView {
	public GridViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItems(List<Map<String, Object>> items) {
		setAdapter(new SimpleAdapter(getContext(), items, android.R.layout.activity_list_item, new String[]{"image", "name"},
				new int[]{android.R.id.icon, android.R.id.text1}));
	}

	public void setColumns(int columns) {
		setNumColumns(columns);
	}

	public void setOnGridItemClickListener(OnItemClickListener listener) {
		setOnItemClickListener(listener);
	}
}
