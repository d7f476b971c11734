/*
 * Covers saving the shown book to the cloud drive (zc_ll) and downloading it (xz_ll) from the
 * detail screen, against the stub server's data and its stub sign-in and purchase screens. Most
 * tests sign in first through login(); expireTrial moves the stored first start back so the screen
 * takes its post-trial path. Dialogs are driven with press, which clicks a button in the most
 * recently shown dialog, so each press acts on whatever dialog the step before it opened.
 */
package com.fenneLin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.fenneLin.activityComm.Activity_StarShareLocalBookDetail;
import com.fenneLin.activityComm.ReaderEngine;
import com.fenneLin.activityComm.ShelfManager;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.service.VipManager;
import com.fenneLin.stub.PurchaseActivity;
import com.fenneLin.stub.SignInActivity;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.utils.AppPaths;
import com.qjwh.reader.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

public class TransferTest extends ReaderTestBase {
	/**
	 * The drive path where the saved copy of 星河夜航 is expected.
	 */
	private static final String CLOUD_PATH = "/apps/ibook/ExampleStudio/书吧转存/星河夜航.txt";

	private static void expireTrial() {
		// Stores first_start nine days before now, which the post-trial tests rely on being past
		// the trial.
		Config.PutLong("first_start", System.currentTimeMillis() - Duration.ofDays(9).toMillis());
	}

	private static void press(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	@Test
	public void transferWithinTrialSavesToCloud() throws Exception {
		login();
		loadedDetail("101").findViewById(R.id.zc_ll).performClick();
		waitFor(() -> "转存成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The saved flag is kept per book id, here 101.
		assertTrue(Config.GetBoolean("book_saved_101", false));
		// Reads back the file the drive holds at CLOUD_PATH through its link and compares it byte
		// for byte with the stub's book file.
		try (InputStream in = new URL(FileSynHelper.getInstance().getCloudLink(CLOUD_PATH)).openStream()) {
			assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/books/xinghe.txt")), in.readAllBytes());
		}
	}

	@Test
	public void transferOfBookNotOnDriveFailsAndMayRetry() throws Exception {
		login();
		Activity_StarShareLocalBookDetail activity = loadedDetail("102");
		// Run twice, clearing toasts each time, so the second failure toast can only come from a
		// new attempt.
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			activity.findViewById(R.id.zc_ll).performClick();
			waitFor(() -> "转存失败！".equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	@Test
	public void transferAfterTrialShowsCountdownAdDialog() throws Exception {
		login();
		expireTrial();
		loadedDetail("101").findViewById(R.id.zc_ll).performClick();
		// After the trial the click shows an ad dialog instead of transferring at once; its title
		// counts down and the dialog closes by itself.
		Dialog ad = ShadowDialog.getLatestDialog();
		assertEquals("边转存边抢红包", text(ad.findViewById(R.id.ad_des)));
		waitFor(() -> text(ad.findViewById(R.id.title_tv)).equals("开始转存，请稍后(3s)"));
		waitFor(() -> !ad.isShowing());
	}

	@Test
	public void downloadAfterTipsPutsBookOnShelf() throws Exception {
		login();
		Activity_StarShareLocalBookDetail activity = loadedDetail("101");
		activity.findViewById(R.id.xz_ll).performClick();
		press(R.id.dialog_btn1);
		// Button 1 of the tips dialog stores down_book_tips as true before the download starts.
		assertTrue(Config.GetBoolean("down_book_tips", false));
		waitFor(() -> ShelfManager.getInstance().getLastReadItem() != null);
		BookShelfItem book = ShelfManager.getInstance().getLastReadItem();
		// The download lands in the app directory under the book name, and the book becomes the
		// last-read shelf item.
		assertEquals(AppPaths.appDir + "/星河夜航.txt", book.iPath);
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/books/xinghe.txt")), Files.readAllBytes(new File(book.iPath).toPath()));
		assertTrue(texts(activity.findViewById(R.id.header_container)).contains("下载中..."));
	}

	@Test
	public void signInThenCloudLogin() throws Exception {
		Activity_StarShareLocalBookDetail activity = loadedDetail("101");
		activity.findViewById(R.id.xz_ll).performClick();
		// With no one signed in, the download click starts sign-in with request code 200.
		ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(200, signIn.requestCode);
		// The stub sign-in screen signs the user in during setup, before its result is passed
		// back.
		Activity screen = Robolectric.buildActivity(SignInActivity.class, signIn.intent).setup().get();
		assertTrue(InforSyn.getInstance().isLogin(activity));
		shadowOf(activity).receiveResult(signIn.intent, shadowOf(screen).getResultCode(), null);
		// Passing the sign-in result back leads to the cloud login and sets userChanged.
		waitFor(() -> FileSynHelper.getInstance().isLogin(activity) && MyApplication.userChanged);
	}

	@Test
	public void expiredTrialUpgradeIsUnpaidAndDowngradeSetsFreeMode() throws Exception {
		login();
		expireTrial();
		Config.PutBoolean("down_book_tips", true);
		// An engine is built before the screen loads; the free-mode check below reads it through
		// getInstance().
		new ReaderEngine();
		Activity_StarShareLocalBookDetail activity = loadedDetail("101");
		activity.findViewById(R.id.xz_ll).performClick();
		press(R.id.dialog_btn1);
		// After the trial, button 1 of the download dialog starts purchase with request code 203;
		// the stub purchase screen's own result leaves the user without VIP.
		ShadowActivity.IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(203, purchase.requestCode);
		Activity screen = Robolectric.buildActivity(PurchaseActivity.class, purchase.intent).setup().get();
		shadowOf(activity).receiveResult(purchase.intent, shadowOf(screen).getResultCode(), null);
		assertFalse(VipManager.getInstance().isVip());
		activity.findViewById(R.id.xz_ll).performClick();
		// Two presses of button 2 on the dialogs that follow set free mode in both VipManager and
		// the engine.
		press(R.id.dialog_btn2);
		press(R.id.dialog_btn2);
		assertTrue(VipManager.isFreeMode() && ReaderEngine.getInstance().isFreeMode());
		// A later RESULT_OK for the same purchase intent makes the user VIP.
		shadowOf(activity).receiveResult(purchase.intent, Activity.RESULT_OK, null);
		assertTrue(VipManager.getInstance().isVip());
	}
}
