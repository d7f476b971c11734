/*
 * Builds a row of text tabs from a ViewPager's page titles inside a horizontal scroll view and
 * underlines the current tab. setViewPager must come first, because rebuilding, repainting,
 * drawing and tab clicks all read pager. A tab click moves the pager, and the pager's own
 * page-change callbacks land back here, repaint the tabs and go on to the outer listener. A tap on
 * the tab already showing goes to the reselected listener instead.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.utils.ScreenUtil;
import com.fenneLin.utils.ThemeManager;

/** Tabs of a pager's page titles; page changes are passed on to the listener. */
public class TabPageIndicator_v2 extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	public interface OnTabReselectedListener {
		void onTabReselected(int position);
	}

	private final LinearLayout tabs;
	private final Paint paint = new Paint();
	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;
	private OnTabReselectedListener reselectedListener;
	private int mode;
	private boolean bottomTabEnable = true;

	public TabPageIndicator_v2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		// The tabs share one inner row because a scroll view holds a single child.
		addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		reselectedListener = listener;
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// This takes the pager's page-change slot, so other code must listen through
		// setOnPageChangeListener here.
		pager.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/** Mode 1 spreads the tabs over the whole width; others keep each tab as wide as its title. */
	public void setMode(int mode) {
		// Existing tabs keep their layout until the next rebuild, so set the mode before
		// setViewPager.
		this.mode = mode;
		// Fill viewport stretches the row to the view's width so the weighted tabs share it.
		setFillViewport(mode == 1);
	}

	/** Whether the current tab is underlined. */
	public void setBottomTabEnable(boolean enable) {
		bottomTabEnable = enable;
		invalidate();
	}

	/** Rebuilds the tabs from the adapter's page titles. */
	public void notifyDataSetChanged() {
		tabs.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for(int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(ScreenUtil.dpToPx(12), 0, ScreenUtil.dpToPx(12), 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no reselected listener, a tap on the current tab falls through to
					// onPageSelected, which then only repaints and notifies.
					if(pager.getCurrentItem() == position && reselectedListener != null) {
						reselectedListener.onTabReselected(position);
					}else {
						onPageSelected(position);
					}
				}
			});
			tabs.addView(tab, mode == 1 ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		refreshTheme();
	}

	/** The current tab in the title colour, the others faded. */
	public void refreshTheme() {
		// Example: the faded tabs get alpha 60 * 255 / 100 = 153, while the current tab keeps full
		// alpha 255.
		int color = (Config.ReaderSec.iNightmode ? ThemeManager.getInstance().nightColors : ThemeManager.getInstance().dayColors)[0].iValue;
		paint.setColor(color);
		for(int i = 0; i < tabs.getChildCount(); i++) {
			((TextView) tabs.getChildAt(i)).setTextColor(ScreenUtil.applyAlpha(color, i == pager.getCurrentItem() ? 100 : 60));
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// This is null when the current item has no tab, as with an empty adapter, and then no
		// line is drawn.
		View tab = tabs.getChildAt(pager.getCurrentItem());
		if(bottomTabEnable && tab != null) {
			// A 2dp bar along the bottom edge, from the tab's left to its right.
			canvas.drawRect(tab.getLeft(), getHeight() - ScreenUtil.dpToPx(2), tab.getRight(), getHeight(), paint);
		}
	}

	/** Moves the pager to position; the pager then reports back here and the listener hears of it. */
	@Override
	public void onPageSelected(int position) {
		// A tap arrives with a position the pager is not on, so this only moves the pager; the
		// pager then calls back with the matching position, and the repaint and notice happen
		// once.
		if(pager.getCurrentItem() != position) {
			pager.setCurrentItem(position);
			return;
		}
		refreshTheme();
		if(listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Scroll events pass straight through without touching the tabs.
		if(listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if(listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
