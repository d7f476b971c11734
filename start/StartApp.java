/*
 * Runs as a single JUnit test so Robolectric supplies the Android runtime, with native graphics so
 * drawing yields real pixels. show runs the main looper for a fixed time, then lays the window out
 * at 480 by 800 and draws it into a bitmap before writing it out and printing its texts. The
 * detail screen is built through ReaderTestBase.detail, so it gets the same intent and book name
 * as the tests.
 */
package com.fenneLin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.config.Config;
import com.fenneLin.http.HttpRequestQueue;
import com.fenneLin.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The app's start under Robolectric: with the stub server on a free port, it opens the launcher,
 * then the detail screen of the book given as -DbookId, prints each screen's texts and saves a PNG
 * of each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Starts its own server instead of the shared one from ReaderTestBase, and stops it at the
		// end.
		StubServer server = new StubServer(0, new File("stubs/data"));
		Config.PutString(HttpRequestQueue.SERVER_URL, server.url());
		show("launcher", Robolectric.buildActivity(MainSlidingActivity.class).setup().get());
		show("detail", ReaderTestBase.detail(System.getProperty("bookId", "101")));
		server.stop();
	}

	private static void show(String name, Activity activity) throws Exception {
		// A fixed 40 steps: 2 s of looper clock and at least 0.8 s of real time, whether or not
		// loading has finished.
		for(int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		View root = activity.getWindow().getDecorView();
		// Exact specs force a 480 by 800 layout whatever size the window would take.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		// Files.write does not create folders, so target must already exist.
		Files.write(Paths.get("target", name + ".png"), png.toByteArray());
		System.out.println("== " + name + " (target/" + name + ".png)\n" + ReaderTestBase.texts(root));
	}
}
