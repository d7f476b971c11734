package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.fenneLin.utils.ThemeManager;

public class AlignedTextView extends AutoNightTextView {
	private boolean styleColorEnable = true;

	public AlignedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** With style colours off, the text keeps the day colour in both themes. */
	public void setStyleColorEnable(boolean enable) {
		styleColorEnable = enable;
	}

	public void setStyleColors(ThemeManager.ThemeColor day, ThemeManager.ThemeColor night) {
		setColorScheme(day, styleColorEnable ? night : day);
	}

	/** 0 start, 1 end, 2 centre. */
	public void setTextAlign(int align) {
		setGravity(Gravity.CENTER_VERTICAL | (align == 2 ? Gravity.CENTER_HORIZONTAL : align == 1 ? Gravity.END : Gravity.START));
	}
}
