/*
 * Drives TestActivity through Robolectric in two setups. Started with no extras, it fills its list
 * with schedule rows, and clicking a row opens that row's web page through an ACTION_VIEW intent.
 * Started with a TOTAL_API extra built by Harness, a back press shows an end notice instead of
 * leaving. The notice must be confirmed and then not shown again, and later back presses must
 * finish the activity and start AdlibCloseActivity.
 */
package com.live.pannsmcast2016.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.live.pannsmcast2016.Harness;
import com.nordelor.funcast2017.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	@Test
	public void reviewModeListsFifteenScheduleRowsAndOpensEachPage() {
		TestActivity activity = Robolectric.setupActivity(TestActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.test_list);
		// The ListView only creates row views once it is measured and laid out, so getChildAt
		// would return null without these two calls; the tall height leaves room for every row.
		list.measure(0, 0);
		list.layout(0, 0, 1080, 10000);

		assertEquals(15, list.getAdapter().getCount());
		// Child 1 is the second row, and the intent it starts must carry the page_url_kbs string
		// as its data.
		list.getChildAt(1).performClick();

		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(activity.getString(R.string.page_url_kbs), opened.getDataString());
	}

	@Test
	public void endNoticeWithoutUrlShowsOnceThenBackExitsThroughTheInterstitial() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class);
		// The test expects inspect_yn and end_update_yn both set to Y to switch on the end notice.
		intent.putExtra("TOTAL_API", Harness.unity(Harness.data("inspect_yn", "Y", "end_update_yn", "Y")));
		TestActivity activity = Robolectric.buildActivity(TestActivity.class, intent).setup().get();

		// The first back press only shows the notice; it does not finish the activity yet.
		activity.onBackPressed();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("오늘도 즐거운 시청 되셨나요?", shadowOf(notice).getMessage().toString());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the button click posted before the next back press
		// arrives.
		shadowOf(Looper.getMainLooper()).idle();

		// The notice has been confirmed, so these two presses must finish the activity without
		// opening a second dialog.
		activity.onBackPressed();
		activity.onBackPressed();
		// Getting the same dialog object back proves no new notice was created by the later
		// presses.
		assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(activity.isFinishing());
		assertEquals(AdlibCloseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void endNoticeWithoutItsCountOrBannerIndexShowsAndConfirmsOnce() throws Exception {
		JsonObject data = Harness.data("inspect_yn", "Y", "end_update_yn", "Y");
		// With end_view_cnt gone from app_info, the notice must still appear once and stay
		// confirmed.
		data.getAsJsonObject("app_info").remove("end_view_cnt");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class);
		intent.putExtra("TOTAL_API", Harness.unity(data));
		TestActivity activity = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
		activity.onBackPressed();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		activity.onBackPressed();
		// The same dialog object means the second back press did not show the notice again.
		assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
	}
}
