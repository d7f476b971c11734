/*
 * Shared set-up for the Robolectric tests. One stub server serving stubs/data is started on a free
 * port by the first test and kept in a static for later ones; before each test its address goes
 * into Config and the night-mode and app-wide flags are reset. Detail screens are built through
 * detail(), which records each controller so closeDetails can take it down after the test. Tests
 * let asynchronous replies arrive through waitFor and check views through text and texts.
 */
package com.fenneLin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenneLin.activityComm.Activity_StarShareLocalBookDetail;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.Config;
import com.fenneLin.http.HttpRequestQueue;
import com.fenneLin.stub.StubServer;
import com.fenneLin.syn.InforSyn;
import com.qjwh.reader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public abstract class ReaderTestBase {
	/**
	 * Static because JUnit makes a new instance for each test method, and the server must outlive
	 * them.
	 */
	protected static StubServer server;
	/**
	 * Controllers of the detail screens built since the last closeDetails.
	 */
	private static final List<ActivityController<?>> details = new ArrayList<ActivityController<?>>();

	@Before
	public void pointAtServer() throws Exception {
		// Port 0 lets the server pick a free port, read back through url().
		if (server == null)
			server = new StubServer(0, new File("stubs/data"));
		Config.PutString(HttpRequestQueue.SERVER_URL, server.url());
		Config.ReaderSec.iNightmode = false;
		MyApplication.userChanged = MyApplication.showBookshelf = false;
	}

	/** Closes the detail screens, which would otherwise go on hearing of later tests' transfers. */
	@After
	public void closeDetails() {
		for (ActivityController<?> controller : details)
			controller.pause().stop().destroy();
		details.clear();
	}

	/** Runs the main looper, in steps of 50 ms of its clock, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 300 rounds, so up to 15 s of looper clock; the 5 ms sleep gives background
		// threads real time to deliver replies, since idling only moves the looper's clock.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
		// Checked again after the loop, so a condition still false after the last round fails the
		// test.
		assertTrue(condition.getAsBoolean());
	}

	public static Activity_StarShareLocalBookDetail detail(String bookId) {
		// The name is always 星河夜航, the name the tests' expected texts use.
		return detail(new Intent().putExtra("bookId", bookId).putExtra("bookName", "星河夜航"));
	}

	public static Activity_StarShareLocalBookDetail detail(Intent intent) {
		// setClass points any given intent at the detail screen, so callers supply only extras.
		intent.setClass(RuntimeEnvironment.getApplication(), Activity_StarShareLocalBookDetail.class);
		ActivityController<Activity_StarShareLocalBookDetail> controller = Robolectric.buildActivity(Activity_StarShareLocalBookDetail.class, intent);
		// Recorded before setup so closeDetails sees the controller.
		details.add(controller);
		return controller.setup().get();
	}

	/** The detail screen of the book once its header and list show. */
	public static Activity_StarShareLocalBookDetail loadedDetail(String bookId) throws InterruptedException {
		Activity_StarShareLocalBookDetail activity = detail(bookId);
		waitFor(() -> activity.findViewById(R.id.listview).getVisibility() == View.VISIBLE);
		return activity;
	}

	/** Signs in to the app account and the cloud drive. */
	public static void login() throws InterruptedException {
		InforSyn.getInstance().login("书友", null);
		FileSynHelper.getInstance().loginBaiduYun(null, false);
		// Only the cloud side's login is waited on; the app account login is not.
		waitFor(() -> FileSynHelper.getInstance().isLogin(null));
	}

	public static String text(View view) {
		// Throws ClassCastException if the view is not a TextView.
		return ((TextView) view).getText().toString();
	}

	/** The texts of the shown text views under view, one per line. */
	public static String texts(View view) {
		// A hidden or gone view adds nothing, and neither do its children.
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView)
			return ((TextView) view).getText() + "\n";
		StringBuilder out = new StringBuilder();
		// A view that is neither text nor group ends here with an empty string, since the loop
		// condition fails at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			out.append(texts(((ViewGroup) view).getChildAt(i)));
		return out.toString();
	}
}
