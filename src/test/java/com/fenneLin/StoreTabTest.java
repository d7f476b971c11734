package com.fenneLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenneLin.activityComm.MainSlidingActivity;
import com.qjwh.reader.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StoreTabTest extends ReaderTestBase {
	@Test
	public void storeTabOpensWithDefaultChannel() throws Exception {
		MainSlidingActivity main = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
		String shown = texts(main.findViewById(R.id.title_layout));
		System.out.println(shown);
		assertTrue(shown.contains("默认"));
		assertTrue(shown.contains(main.getString(R.string.app_name)));
	}
}
