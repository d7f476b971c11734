/*
 * Tests the store tab of the main screen. Each test opens MainSlidingActivity through open(),
 * which waits until the view pager's first page has an adapter, then works largely through the
 * BookStoreActivityFragment singleton, calling its reply, result, head, red-packet, theme and page
 * methods directly and checking views under main_content. The field main holds the current test's
 * activity; page() reads the pager's first child on every call, so a reload that swaps the adapter
 * is seen. swipe sends touches to the activity to check on which page the side menu may open.
 */
package com.fenneLin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenneLin.activityComm.Activity_Subject;
import com.fenneLin.activityComm.BookStoreActivityFragment;
import com.fenneLin.activityComm.Cmcc_BsGoSearch;
import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.activityComm.ShelfManager;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.utils.ThemeManager;
import com.fenneLin.views.BookStoreFragment;
import com.qjwh.reader.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;

public class StoreTabTest extends ReaderTestBase {
	private MainSlidingActivity main;

	/**
	 * Must come first in each test, since page() and swipe read the main field it sets.
	 */
	private View open() throws Exception {
		main = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
		// page() is null-checked because the pager may have no child yet when the loop starts.
		waitFor(() -> page() != null && page().getAdapter() != null);
		return main.findViewById(R.id.main_content);
	}

	private BookStoreFragment page() {
		// The cast assumes the pager's first child is the channel's BookStoreFragment.
		return (BookStoreFragment) ((ViewGroup) main.findViewById(R.id.vPager)).getChildAt(0);
	}

	private void swipe(float fromX) {
		// A down at fromX and an up 400 px to the right, both at y 300 and event time 0; e.g.
		// swipe(300) runs from x 300 to x 700.
		for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			main.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? fromX : fromX + 400, 300, 0));
	}

	/**
	 * Only name and path are set; the path is what the shelf and last-read clicks open as a file
	 * URI.
	 */
	private static void shelveBook() {
		BookShelfItem book = new BookShelfItem();
		book.iName = "星河夜航";
		book.iPath = "/books/xinghe.txt";
		ShelfManager.getInstance().addBook(book);
	}

	@Test
	public void opensWithDefaultChannelPage() throws Exception {
		View store = open();
		String shown = texts(store.findViewById(R.id.title_layout));
		// The title shows the app name and then the channel name 默认, one per line as texts() joins
		// them.
		assertEquals(main.getString(R.string.app_name) + "\n默认\n", shown);
		ListAdapter rows = page().getAdapter();
		assertEquals("本周推荐", ((BookMeta.MBookStoreStyle) rows.getItem(0)).title);
		// The stub's default channel has two rows, 本周推荐 first.
		assertEquals(2, rows.getCount());
	}

	@Test
	public void channelRepliesReload() throws Exception {
		View store = open();
		View empty = store.findViewById(R.id.netrequest_emptyview);
		empty.setVisibility(View.VISIBLE);
		// Reply code 431 with status -1 puts the retry text in the empty view; with status 0 and
		// an empty channel list the view hides.
		BookStoreActivityFragment.getInstance().OnNewDataArrived(431, -1, null);
		assertEquals("加载失败，点击重试", text(empty));
		BookStoreActivityFragment.getInstance().OnNewDataArrived(431, 0, null, new ArrayList<BookMeta.Channel>());
		assertEquals(View.GONE, empty.getVisibility());
		empty.setVisibility(View.VISIBLE);
		// The view is shown again first so that the hiding by result code 30101 is seen on its
		// own.
		BookStoreActivityFragment.getInstance().onActivityResult(30101, android.app.Activity.RESULT_OK, null);
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void searchOpensSearchScreen() throws Exception {
		open().findViewById(R.id.search_rl).performClick();
		assertEquals(Cmcc_BsGoSearch.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void userHeadShowsAccountAndTogglesMenu() throws Exception {
		ImageView head = open().findViewById(R.id.toolbar_left_btn);
		// With no one signed in the head shows the logged-out icon.
		assertEquals(R.drawable.user_head_icon_logout, shadowOf(head.getDrawable()).getCreatedFromResId());
		InforSyn.getInstance().login("书友", null);
		BookStoreActivityFragment.getInstance().refreshUserHead();
		// Signed in with no portrait, the default head icon shows.
		assertEquals(R.drawable.user_head_icon_def, shadowOf(head.getDrawable()).getCreatedFromResId());
		InforSyn.getInstance().login("书友", server.url() + "/img/portrait.png");
		BookStoreActivityFragment.getInstance().refreshUserHead();
		// With a portrait URL the image comes from the stub server; a drawable not made from a
		// resource reports -1, so this waits for the download.
		waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() == -1);
		// Each head click toggles the side menu, shown then gone.
		head.performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.side_menu).getVisibility());
		head.performClick();
		assertEquals(View.GONE, main.findViewById(R.id.side_menu).getVisibility());
	}

	@Test
	public void rightButtonShowsBookshelf() throws Exception {
		shelveBook();
		open().findViewById(R.id.toolbar_right_btn).performClick();
		ListView shelf = main.findViewById(R.id.shelf_list);
		assertEquals(View.VISIBLE, shelf.getVisibility());
		// The store fragment is hidden only after the looper runs, hence the wait.
		waitFor(() -> BookStoreActivityFragment.getInstance().isHidden());
		// Row 0 is the book shelved above, opened as a file URI of its path.
		shelf.performItemClick(null, 0, 0);
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals("file:///books/xinghe.txt", view.getData().toString());
	}

	@Test
	public void lastReadRowShowsAndOpensBook() throws Exception {
		View store = open();
		// With nothing on the shelf yet the last-read row stays gone.
		assertEquals(View.GONE, store.findViewById(R.id.lastread_ll).getVisibility());
		shelveBook();
		// After shelving, the row shows the book with chapter 1 at once, with no wait.
		assertEquals("最近阅读: 星河夜航(第1章)", text(store.findViewById(R.id.lastread_title)));
		store.findViewById(R.id.lastread_ll).performClick();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("file:///books/xinghe.txt", view.getData().toString());
	}

	@Test
	public void redPacketRowHidesForTheDay() throws Exception {
		View store = open();
		View row = store.findViewById(R.id.readred_ll);
		assertEquals(View.VISIBLE, row.getVisibility());
		// The click opens subject 2963 and hides the row straight away.
		row.performClick();
		Intent subject = shadowOf(main).getNextStartedActivity();
		assertEquals(Activity_Subject.class.getName(), subject.getComponent().getClassName());
		assertEquals("2963", subject.getStringExtra("id"));
		assertEquals(View.GONE, row.getVisibility());
		// Moving share_time a day back and refreshing brings the row back.
		Config.PutLong("share_time", System.currentTimeMillis() - Duration.ofDays(1).toMillis());
		BookStoreActivityFragment.getInstance().refreshRedPacketVisibility();
		assertEquals(View.VISIBLE, row.getVisibility());
	}

	@Test
	public void nightTheme() throws Exception {
		View store = open();
		// The flag is set before applyTheme so the night colours are picked.
		Config.ReaderSec.iNightmode = true;
		BookStoreActivityFragment.getInstance().applyTheme(true);
		assertEquals(ThemeManager.getInstance().nightColors[2].iValue, ((android.widget.TextView) store.findViewById(R.id.red_title)).getCurrentTextColor());
		assertEquals(ThemeManager.getInstance().nightColors[10].iValue, ((android.widget.TextView) store.findViewById(R.id.lastread_title_tips)).getCurrentTextColor());
	}

	@Test
	public void tabsReloadAndSetSlideMode() throws Exception {
		View store = open();
		// Kept so a reload can be detected by the adapter being a different object.
		ListAdapter first = page().getAdapter();
		// The tab views are the children of the indicator's first child.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) store.findViewById(R.id.page_indicator)).getChildAt(0);
		tabs.getChildAt(0).performClick();
		waitFor(() -> page().getAdapter() != first);
		// With page 1 selected a rightward swipe leaves the menu closed; with page 0 the same
		// swipe opens it.
		BookStoreActivityFragment.getInstance().onPageSelected(1);
		swipe(300);
		assertEquals(View.GONE, main.findViewById(R.id.side_menu).getVisibility());
		BookStoreActivityFragment.getInstance().onPageSelected(0);
		swipe(300);
		assertEquals(View.VISIBLE, main.findViewById(R.id.side_menu).getVisibility());
	}
}
