package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fenneLin.config.Config;
import com.fenneLin.utils.ScreenUtil;

/** A row on a round-cornered background. */
public class RoundRectLayout extends LinearLayout {
	public RoundRectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Fills the background with the day or the night colour, by the current theme. */
	public void setColors(int dayColor, int nightColor) {
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(ScreenUtil.dpToPx(18));
		background.setColor(Config.ReaderSec.iNightmode ? nightColor : dayColor);
		setBackground(background);
	}
}
