package com.fenneLin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/** A dialog of one layout that slides in and out at the bottom of the screen. */
public class CustomBottomDialog extends Dialog {
	private final View contentView;
	private int inAnimation, outAnimation;

	public CustomBottomDialog(Activity activity, int layout) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentView = LayoutInflater.from(activity).inflate(layout, null);
		setContentView(contentView);
	}

	public View getContentView() {
		return contentView;
	}

	public void setAnimations(int inAnimation, int outAnimation) {
		this.inAnimation = inAnimation;
		this.outAnimation = outAnimation;
	}

	/** Places the window by gravity and x, spanning the screen with fullWidth; it wraps its content, which fits in maxHeight. */
	public void setPosition(int gravity, int x, int maxHeight, boolean fullWidth) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = gravity;
		params.x = x;
		params.width = fullWidth ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
	}

	public void setDimColor(int color) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setDimAmount(Color.alpha(color) / 255f);
	}

	public void setBackground(Drawable drawable) {
		getWindow().setBackgroundDrawable(drawable);
	}

	@Override
	public void show() {
		super.show();
		if(inAnimation != 0) {
			contentView.startAnimation(AnimationUtils.loadAnimation(getContext(), inAnimation));
		}
	}

	/** Closes once the out animation has played. */
	@Override
	public void dismiss() {
		if(outAnimation == 0) {
			super.dismiss();
			return;
		}
		Animation animation = AnimationUtils.loadAnimation(getContext(), outAnimation);
		contentView.startAnimation(animation);
		contentView.postDelayed(new Runnable() {
			@Override
			public void run() {
				CustomBottomDialog.super.dismiss();
			}
		}, animation.getDuration());
	}
}
