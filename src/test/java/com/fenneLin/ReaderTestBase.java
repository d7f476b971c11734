package com.fenneLin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenneLin.activityComm.Activity_StarShareLocalBookDetail;
import com.fenneLin.config.Config;
import com.fenneLin.http.HttpRequestQueue;
import com.fenneLin.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public abstract class ReaderTestBase {
	protected static StubServer server;

	@Before
	public void pointAtServer() throws Exception {
		if (server == null)
			server = new StubServer(0, new File("stubs/data"));
		Config.PutString(HttpRequestQueue.SERVER_URL, server.url());
		Config.ReaderSec.iNightmode = false;
	}

	/** Runs the main looper, in steps of 50 ms of its clock, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
		assertTrue(condition.getAsBoolean());
	}

	public static ActivityController<Activity_StarShareLocalBookDetail> detail(String bookId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_StarShareLocalBookDetail.class)
				.putExtra("bookId", bookId).putExtra("bookName", "星河夜航");
		return Robolectric.buildActivity(Activity_StarShareLocalBookDetail.class, intent).setup();
	}

	/** The texts of the shown text views under view, one per line. */
	public static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView)
			return ((TextView) view).getText() + "\n";
		StringBuilder out = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			out.append(texts(((ViewGroup) view).getChildAt(i)));
		return out.toString();
	}
}
