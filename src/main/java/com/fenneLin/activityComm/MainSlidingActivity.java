/*
 * Hosts the store fragment in main_content and a plain list for the bookshelf, and switches
 * between them from two tab buttons and from flags the application sets before this screen
 * resumes. A right swipe is caught in dispatchTouchEvent, before any child sees the touch, and
 * opens the side menu; key presses go to the store fragment first. The static instance is set in
 * onCreate so that other code can reach the running launcher.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenneLin.application.MyApplication;
import com.fenneLin.utils.ScreenUtil;
import com.qjwh.reader.R;

/** The launcher: the book store tab, the bookshelf tab and a side menu. */
public class MainSlidingActivity extends Activity {
	/**
	 * Set in onCreate and not cleared here, so it points at the last launcher created.
	 */
	private static MainSlidingActivity sInstance;
	private BookStoreActivityFragment storeFragment;
	private ListView shelfList;
	private View sideMenu;
	private int slideMode = 1;
	private float downX;

	public static MainSlidingActivity getInstance() {
		return sInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		setContentView(R.layout.main_sliding);
		shelfList = (ListView) findViewById(R.id.shelf_list);
		shelfList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The shelf is read from settings again on each tap; position indexes that fresh
				// list, which is built in the same order switchTab used for the adapter.
				ShelfManager.getInstance().openBook(ShelfManager.getInstance().getBooks().get(position));
			}
		});
		sideMenu = findViewById(R.id.side_menu);
		findViewById(R.id.tab_store).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTab(0);
			}
		});
		findViewById(R.id.tab_shelf).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchTab(1);
			}
		});
		storeFragment = new BookStoreActivityFragment();
		getFragmentManager().beginTransaction().add(R.id.main_content, storeFragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		storeFragment.refreshUserHead();
		// Each flag is cleared before it is acted on, so each request is handled once.
		if(MyApplication.userChanged) {
			MyApplication.userChanged = false;
			storeFragment.refreshCurrentFragment();
		}
		if(MyApplication.showBookshelf) {
			MyApplication.showBookshelf = false;
			switchTab(1);
		}
	}

	/** 0 the book store, 1 the bookshelf. */
	public void switchTab(int index) {
		if(index == 0) {
			getFragmentManager().beginTransaction().show(storeFragment).commit();
		}else {
			getFragmentManager().beginTransaction().hide(storeFragment).commit();
			// The adapter is rebuilt from settings on every switch to the shelf, so books added
			// while the store was showing appear.
			shelfList.setAdapter(new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1, ShelfManager.getInstance().getBooks().toArray()));
		}
		// The list shows only for index 1.
		shelfList.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
	}

	public void toggleMenu() {
		sideMenu.setVisibility(sideMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/** 1: a swipe to the right anywhere opens the menu; 2: only one from the left edge, so the pages can be swiped. */
	public void setSlideMode(int mode) {
		slideMode = mode;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		}else if(event.getAction() == MotionEvent.ACTION_UP && sideMenu.getVisibility() != View.VISIBLE
				&& event.getX() - downX > ScreenUtil.dpToPx(80) && (slideMode == 1 || downX < ScreenUtil.dpToPx(24))) {
			toggleMenu();
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment gets the key first; the activity's default handling runs only if the
		// fragment returns false.
		return storeFragment.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}
}
