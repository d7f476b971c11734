package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** Stands in for content that is loading (state 1) or failed to load (state 2, where a tap retries). */
public class NetRequestEmptyView extends TextView {
	private int state;

	public NetRequestEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	/** texts[0], when given, replaces the state's own message. */
	public void setState(int state, String... texts) {
		this.state = state;
		setText(texts.length > 0 ? texts[0] : state == 1 ? "加载中..." : "加载失败，点击重试");
	}

	public void setRetryListener(final OnClickListener listener) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(state == 2) {
					listener.onClick(v);
				}
			}
		});
	}
}
