/*
 * Shows the bound style's title in a padded text view built in code, coloured from theme slot 2,
 * the main text colour.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;

import com.fenneLin.utils.ScreenUtil;
import com.fenneLin.utils.ThemeManager;

/** A style shown as its title. */
public class BookStoreStyle_24_Fragment extends BookStoreStyleBaseFragment {
	private final AutoNightTextView titleText;

	public BookStoreStyle_24_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
		titleText = new AutoNightTextView(context, null);
		titleText.setPadding(ScreenUtil.dpToPx(12), ScreenUtil.dpToPx(10), ScreenUtil.dpToPx(12), ScreenUtil.dpToPx(10));
		addView(titleText);
	}

	@Override
	public void refresh() {
		// Call only after bind, since style is null until then.
		titleText.setText(style.title);
		titleText.setColorScheme(ThemeManager.getInstance().dayColors[2], ThemeManager.getInstance().nightColors[2]);
	}
}
