package com.fenneLin.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.qjwh.reader.R;

/**
 * The day and night colour sets and the app's drawables. Colour slots: 0 title text, 1 title bar,
 * 2 main text, 3 secondary text, 7 head border, 10 icons and hints.
 */
public class ThemeManager {
	public static class ThemeColor {
		public final int iValue;

		ThemeColor(int value) {
			iValue = value;
		}
	}

	private static final ThemeManager instance = new ThemeManager();
	public final ThemeColor[] dayColors = colors(0xffffffff, 0xff3f6fb5, 0xff333333, 0xff666666, 0xff999999, 0xffdddddd,
			0xfff4f4f4, 0xffffffff, 0xffe53935, 0xff4caf50, 0xff888888);
	public final ThemeColor[] nightColors = colors(0xffcccccc, 0xff22324d, 0xffbbbbbb, 0xff999999, 0xff777777, 0xff333333,
			0xff1e1e1e, 0xff999999, 0xffb71c1c, 0xff2e7d32, 0xff777777);

	private static ThemeColor[] colors(int... values) {
		ThemeColor[] colors = new ThemeColor[values.length];
		for(int i = 0; i < values.length; i++) {
			colors[i] = new ThemeColor(values[i]);
		}
		return colors;
	}

	public static ThemeManager getInstance() {
		return instance;
	}

	/** At night the drawable is darkened, unless flags are given (selectors and lines keep their colours). */
	public static Drawable getDrawable(int id, int... flags) {
		Drawable drawable = MyApplication.getInstance().getResources().getDrawable(id, null).mutate();
		if(Config.ReaderSec.iNightmode && flags.length == 0) {
			drawable.setColorFilter(0xff555555, PorterDuff.Mode.MULTIPLY);
		}
		return drawable;
	}

	public static Drawable getTintedDrawable(int id, int color) {
		Drawable drawable = getDrawable(id);
		tintDrawable(drawable, color);
		return drawable;
	}

	public static void tintDrawable(Drawable drawable, int color) {
		drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}

	/** The default cover that stands for a book without one; every index shares the one picture. */
	public static Drawable getCoverDrawable(int index, int requestCode) {
		return getDrawable(R.drawable.bookstore_cover_bg, 0);
	}
}
