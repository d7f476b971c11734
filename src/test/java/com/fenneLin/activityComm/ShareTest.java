/*
 * Tests sharing from the detail screen, for a book and for a topic. Both go through shareToWeChat,
 * which opens the bottom popup, picks its second target and returns the share intent the screen
 * starts for a result. Passing that intent back with receiveResult is what triggers the counting,
 * flagging and reporting checked afterwards, so each result must be given to the screen before its
 * effects are asserted.
 */
package com.fenneLin.activityComm;

import static com.fenneLin.ReaderTestBase.loadedDetail;
import static com.fenneLin.ReaderTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.fenneLin.ReaderTestBase;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.CustomBottomDialog;
import com.fenneLin.service.VipManager;
import com.fenneLin.views.GridViewContainer;
import com.qjwh.reader.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class ShareTest extends ReaderTestBase {
	/** Shares through the popup's second target (WeChat) and returns the share's intent. */
	private static ShadowActivity.IntentForResult shareToWeChat(Activity_StarShareLocalBookDetail activity) throws Exception {
		activity.findViewById(R.id.fx_ll).performClick();
		GridViewContainer grid = (GridViewContainer) ((CustomBottomDialog) ShadowDialog.getLatestDialog()).getContentView();
		// The popup must offer four targets.
		assertEquals(4, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		// The intent is started asynchronously, so this waits until one is recorded.
		waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	@Test
	public void bookShareCountsOnlyWhileRewardPending() throws Exception {
		Activity_StarShareLocalBookDetail activity = loadedDetail("101");
		ShadowActivity.IntentForResult share = shareToWeChat(activity);
		assertEquals(Intent.ACTION_SEND, share.intent.getAction());
		assertEquals("com.tencent.mm", share.intent.getPackage());
		// The shared text ends with the book's link on the stub server, scene 1.
		assertTrue(share.intent.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.url() + "/s/book/101?scene=1"));
		shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, null);
		// With no reward pending, a successful share is not counted.
		assertEquals(0, VipManager.getShareCount());
		VipManager.setShareRewardPending(true);
		shadowOf(activity).receiveResult(shareToWeChat(activity).intent, Activity.RESULT_OK, null);
		// With a reward pending, one successful share counts once and clears the pending flag.
		assertEquals(1, VipManager.getShareCount());
		assertFalse(VipManager.isShareRewardPending());
	}

	@Test
	public void topicShareSendsDownloadedPictureAndReportsTask() throws Exception {
		Activity_StarShareLocalBookDetail activity = loadedDetail("101");
		// The topic reply needs the screen's content task, which arrives after loading.
		waitFor(() -> activity.contentTask != null);
		// The book share is cancelled first, so only the topic share below is reported.
		shadowOf(activity).receiveResult(shareToWeChat(activity).intent, Activity.RESULT_CANCELED, null);
		// A reply with code 0x36 carrying a topic link, a picture URL on the stub server, an empty
		// string and a text starts the topic share.
		activity.OnNewDataArrived(0x36, 0, "http://topic/11", server.url() + "/img/cover.png", "", "一起读");
		waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The downloaded picture is sent as a 60 px wide thumb.
		assertEquals(60, ((Bitmap) share.getParcelableExtra("thumb")).getWidth());
		assertEquals("夜航好书分享", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is the topic's text and its link joined by a space.
		assertEquals("一起读 http://topic/11", share.getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(activity).receiveResult(share, Activity.RESULT_OK, null);
		assertTrue(Config.GetBoolean("topic_shared_11", false));
		// After RESULT_OK the topic is flagged as shared, and the server records a call carrying
		// 11.
		waitFor(() -> server.returnCalls.contains("11"));
	}
}
