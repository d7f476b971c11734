/*
 * A ViewPager subtype with only its inflating constructor, so it pages as ViewPager does.
 */
package com.fenneLin.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class IntereptableViewPage extends ViewPager {
	public IntereptableViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
