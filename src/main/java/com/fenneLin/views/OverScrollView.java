/*
 * A ScrollView subtype that adds nothing beyond the constructor used for inflating.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class OverScrollView extends ScrollView {
	public OverScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
