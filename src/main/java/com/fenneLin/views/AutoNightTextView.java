package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.utils.ThemeManager;

/** A text view that takes the day or the night colour of a pair, by the current theme. */
public class AutoNightTextView extends TextView {
	public AutoNightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextColors(int dayColor, int nightColor) {
		setTextColor(Config.ReaderSec.iNightmode ? nightColor : dayColor);
	}

	public void setColorScheme(ThemeManager.ThemeColor day, ThemeManager.ThemeColor night) {
		setTextColors(day.iValue, night.iValue);
	}
}
