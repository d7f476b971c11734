package com.fenneLin.views;

import android.graphics.drawable.Drawable;

import com.fenneLin.utils.ThemeManager;

public class DrawableFactory {
	public static Drawable getDrawable(int id, int... flags) {
		return ThemeManager.getDrawable(id, flags);
	}
}
