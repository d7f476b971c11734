package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A view that reports its one event to a listener. */
public class BaseCustomDefinedView extends LinearLayout {
	public interface BaseListener {
		void onEvent();
	}

	protected BaseListener baseListener;

	public BaseCustomDefinedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBaseListener(BaseListener listener) {
		baseListener = listener;
	}
}
