package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenneLin.config.Config;

/** An image view that dims its picture at night. */
public class AutoNightImageView extends ImageView {
	public AutoNightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void applyNightMode() {
		setImageAlpha(Config.ReaderSec.iNightmode ? 128 : 255);
	}
}
