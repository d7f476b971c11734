package com.fenneLin;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.fenneLin.activityComm.Activity_StarShareLocalBookDetail;
import com.qjwh.reader.R;

import org.junit.Test;

public class DetailScreenTest extends ReaderTestBase {
	@Test
	public void detailOpensLoading() {
		Activity_StarShareLocalBookDetail activity = detail("101").get();
		assertEquals("加载中...", ((TextView) activity.findViewById(R.id.netrequest_emptyview)).getText().toString());
	}
}
