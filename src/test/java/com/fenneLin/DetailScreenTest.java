/*
 * Drives the book detail screen through loading, failure, navigation, night theme and activity
 * results, each test getting its screen from the ReaderTestBase helpers that build it against the
 * stub server and close it after the test. Tests that need content wait for the list view to turn
 * visible, which happens once the header and rows have arrived; failure tests wait instead for the
 * empty view's retry text. Clicks are checked through the intents Robolectric records as started,
 * read back in the order the clicks were made.
 */
package com.fenneLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenneLin.activityComm.Activity_ShuBar_Active_Detail;
import com.fenneLin.activityComm.Activity_StarShareLocalBookDetail;
import com.fenneLin.activityComm.Activity_StarShareTopicPersonal;
import com.fenneLin.activityComm.Activity_Subject;
import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.utils.ThemeManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.HideWebView;
import com.fenneLin.views.OverScrollView;
import com.qjwh.reader.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;

public class DetailScreenTest extends ReaderTestBase {
	@Test
	public void opensLoading() {
		// No wait is done here, so the loading text must still be showing when setup returns.
		assertEquals("加载中...", text(detail("101").findViewById(R.id.netrequest_emptyview)));
	}

	@Test
	public void showsBookWithStylesAndAdsMerged() throws Exception {
		Activity_StarShareLocalBookDetail activity = loadedDetail("101");
		// texts() gives one line per shown text view in the header, so the book name must come
		// first and the format line second.
		assertTrue(texts(activity.findViewById(R.id.header_container)).startsWith("星河夜航\nTXT"));
		assertEquals("夜航好书分享(3评论) ", text(activity.findViewById(R.id.tv_ReadCount)));
		ListView list = activity.findViewById(R.id.listview);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			BookMeta.MBookStoreStyle row = (BookMeta.MBookStoreStyle) list.getAdapter().getItem(i);
			rows.append(row.styleType).append(row.adItem == null ? row.title : row.adItem.title).append(' ');
		}
		// Each row adds its style type and then its own title, or its ad's title when it carries
		// an ad, so this string fixes how many rows there are, their order and how the styles and
		// ads are merged.
		assertEquals("49星河夜航续篇 47阅读器皮肤 5星河夜航人物志 49星河夜航书评 48读书笔记本 47护眼台灯 ", rows.toString());
	}

	@Test
	public void unknownBookShowsErrorAndRetries() throws Exception {
		Activity_StarShareLocalBookDetail activity = detail("999");
		View empty = activity.findViewById(R.id.netrequest_emptyview);
		// Book id 999 has no reply that loads, so the empty view ends on the retry text.
		waitFor(() -> text(empty).equals("加载失败，点击重试"));
		// A click on the empty view starts a new request and shows the loading text at once,
		// checked without waiting, before the second failure.
		empty.performClick();
		assertEquals("加载中...", text(empty));
		waitFor(() -> text(empty).equals("加载失败，点击重试"));
	}

	@Test
	public void detailWithoutBookLoadsStylesForIntentName() throws Exception {
		Activity_StarShareLocalBookDetail activity = detail("999");
		waitFor(() -> text(activity.findViewById(R.id.netrequest_emptyview)).equals("加载失败，点击重试"));
		// After the failure a reply with code 0x3b and an empty map is handed straight to the
		// screen; the list must then show, with no rows, even though no book ever loaded.
		activity.OnNewDataArrived(0x3b, 0, new HashMap<String, Object>());
		waitFor(() -> activity.findViewById(R.id.listview).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void navigationClicks() throws Exception {
		// Built by hand so it carries posterId 42 and no bookName.
		Activity_StarShareLocalBookDetail activity = detail(new Intent().putExtra("bookId", "101").putExtra("posterId", "42"));
		waitFor(() -> activity.findViewById(R.id.listview).getVisibility() == View.VISIBLE);
		ShadowActivity shadow = shadowOf(activity);
		OverScrollView scroll = activity.findViewById(R.id.content_wrap);
		// The view is scrolled away from the top so the title tap has something to undo.
		scroll.scrollTo(0, 50);
		activity.findViewById(R.id.title_tv).performClick();
		waitFor(() -> scroll.getScrollY() == 0);
		activity.findViewById(R.id.user_linear).performClick();
		Intent started = shadow.getNextStartedActivity();
		assertEquals(Activity_StarShareTopicPersonal.class.getName(), started.getComponent().getClassName());
		// The poster id given as the string "42" must arrive as the long 42.
		assertEquals(42L, started.getLongExtra("default_intent_key", 0));
		activity.findViewById(R.id.redpush_linear).performClick();
		started = shadow.getNextStartedActivity();
		assertEquals(Activity_ShuBar_Active_Detail.class.getName(), started.getComponent().getClassName());
		assertEquals(11L, started.getLongExtra("default_intent_key", 0));
		assertEquals(0, started.getIntExtra("default_intent_key2", -1));
		activity.findViewById(R.id.toolbar_right_btn).performClick();
		started = shadow.getNextStartedActivity();
		assertEquals(MainSlidingActivity.class.getName(), started.getComponent().getClassName());
		// The right button must both clear the stack down to the main screen and set
		// showBookshelf, which pointAtServer resets to false before each test.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && MyApplication.showBookshelf);
		activity.findViewById(R.id.toolbar_left_btn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void styleRowOpensItsSubject() throws Exception {
		Activity_StarShareLocalBookDetail activity = loadedDetail("101");
		ListView list = activity.findViewById(R.id.listview);
		// The row view is made fresh from the adapter because performItemClick needs one; row 0 is
		// the 49-type style titled 星河夜航续篇, which opens the subject with id "1".
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Activity_Subject.class.getName(), started.getComponent().getClassName());
		assertEquals("1", started.getStringExtra("id"));
		assertEquals("星河夜航续篇", started.getStringExtra("title"));
	}

	@Test
	public void nightTheme() throws Exception {
		Activity_StarShareLocalBookDetail activity = loadedDetail("101");
		// The flag is set before onThemeChanged because the screen reads it only when that call
		// runs.
		Config.ReaderSec.iNightmode = true;
		activity.onThemeChanged();
		assertEquals(Color.parseColor("#33f0f0f0"), ((ColorDrawable) activity.findViewById(R.id.line2).getBackground()).getColor());
		assertEquals(ThemeManager.getInstance().nightColors[10].iValue, ((android.widget.TextView) activity.findViewById(R.id.zc_tv)).getCurrentTextColor());
		// 128 out of 255 means the icon is drawn at about half opacity in night mode.
		assertEquals(128, ((AutoNightImageView) activity.findViewById(R.id.zc_iv)).getImageAlpha());
		assertEquals(0xff000000, activity.getWindow().getStatusBarColor());
	}

	@Test
	public void resultsReloadMarkUserAndStartTasks() throws Exception {
		Activity_StarShareLocalBookDetail activity = loadedDetail("101");
		// Request code 201 reloads the screen: the list hides at once and shows again when the new
		// reply arrives.
		activity.onActivityResult(201, Activity.RESULT_OK, null);
		assertEquals(View.GONE, activity.findViewById(R.id.listview).getVisibility());
		waitFor(() -> activity.findViewById(R.id.listview).getVisibility() == View.VISIBLE);
		activity.onActivityResult(202, Activity.RESULT_OK, null);
		assertTrue(MyApplication.userChanged);
		// Request code 4000 with taskId 5 adds a HideWebView as the last child of the content
		// view, loading the task page for id 5 from the stub server.
		activity.onActivityResult(4000, Activity.RESULT_OK, new Intent().putExtra("taskId", 5L));
		ViewGroup content = activity.findViewById(android.R.id.content);
		HideWebView web = (HideWebView) content.getChildAt(content.getChildCount() - 1);
		assertEquals(server.url() + "/task/page?id=5", shadowOf(web).getLastLoadedUrl());
	}
}
