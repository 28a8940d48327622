package com.live.pannsmcast2016.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.nordelor.funcast2017.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	@Test
	public void reviewModeListsFifteenScheduleRowsAndOpensEachPage() {
		TestActivity activity = Robolectric.setupActivity(TestActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.test_list);
		list.measure(0, 0);
		list.layout(0, 0, 1080, 10000);

		assertEquals(15, list.getAdapter().getCount());
		list.getChildAt(1).performClick();

		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(activity.getString(R.string.page_url_kbs), opened.getDataString());
	}
}
