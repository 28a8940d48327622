/*
 * Tests the main screen as the intro opens it. The cases are four channel pages filled from the
 * backend, tabs and pager kept in step, and a banner tap with its notice, click log and browser
 * intent. Sharing to an installed share target and leaving by double back press or through the end
 * notice are covered too. open builds the launch intent from the same sample data the backend
 * serves. loaded waits on the main looper until all four grids have items. The back-press tests
 * open the screen without starting a backend.
 */
package com.live.pannsmcast2016.activity;

import static com.live.pannsmcast2016.Harness.DEVICE_ID;
import static com.live.pannsmcast2016.Harness.data;
import static com.live.pannsmcast2016.Harness.shareMenu;
import static com.live.pannsmcast2016.Harness.startBackend;
import static com.live.pannsmcast2016.Harness.unity;
import static com.live.pannsmcast2016.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.google.gson.JsonObject;
import com.live.pannsmcast2016.AppTest;
import com.live.pannsmcast2016.MyApp;
import com.live.pannsmcast2016.vo.MainBannerData;
import com.nordelor.funcast2017.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

	/** The main screen as the intro opens it, with the launch extras read from the data. */
	private ActivityController<MainActivity> open(JsonObject data) throws Exception {
		Intent intent = new Intent(app, MainActivity.class);
		// The extras are read from the data the way the intro reads them, so the screen starts as
		// it would after a real intro.
		intent.putExtra("TOTAL_API", unity(data));
		intent.putExtra("SHARE_MENU", shareMenu(data));
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/** The pager adds its pages in order, all four kept. */
	private static View page(MainActivity main, int position) {
		return ((ViewGroup) main.findViewById(R.id.pager)).getChildAt(position);
	}

	private static ListAdapter grid(MainActivity main, int position) {
		return ((GridView) page(main, position).findViewById(R.id.gridview)).getAdapter();
	}

	private MainActivity loaded() throws Exception {
		backend = startBackend();
		final MainActivity main = open(data()).get();
		waitFor("four grids", () -> {
			// An empty grid means that channel's answer has not arrived, so the wait goes on until
			// every page has at least one banner.
			for (int page = 0; page < 4; page++) if (grid(main, page).getCount() == 0) return false;
			return true;
		});
		return main;
	}

	@Test
	public void eachPageHoldsItsChannelsBannersFetchedOnceAndTabsSwitchPages() throws Exception {
		MainActivity main = loaded();
		assertEquals(2, grid(main, 0).getCount());
		assertEquals("101", ((MainBannerData) grid(main, 0).getItem(0)).getBanner_id());
		assertEquals("201", ((MainBannerData) grid(main, 1).getItem(0)).getBanner_id());
		assertEquals("401", ((MainBannerData) grid(main, 3).getItem(0)).getBanner_id());

		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Tab 3 is pager index 2. Clicking a tab moves the pager, and moving the pager selects its
		// tab and clears the others, so the link works both ways.
		main.findViewById(R.id.btn_channel3).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(main.findViewById(R.id.btn_channel3).isSelected());
		pager.setCurrentItem(3);
		assertTrue(main.findViewById(R.id.btn_channel4).isSelected());
		assertFalse(main.findViewById(R.id.btn_channel3).isSelected());

		// One request a channel, the first marked as the app's start.
		Map<String, String> starts = new TreeMap<String, String>();
		// TreeMap sorts by btype, so the printed map does not depend on the order the four
		// requests arrived in; a repeated btype would overwrite an entry, which is why the request
		// count is checked separately.
		for (BackendServer.Request list : backend.requests("app_list")) starts.put(list.params.get("btype"), list.params.get("start"));
		assertEquals("{1=Y, 2=N, 3=N, 4=N}", starts.toString());
		assertEquals(4, backend.requests("app_list").size());

		// policy_yn is Y: page 4 shows the privacy link a second after it is built.
		View link = page(main, 3).findViewById(R.id.text_link);
		// Idling one second runs the delayed post that shows the link.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, link.getVisibility());
	}

	@Test
	public void bannerTapShowsTheNoticeLogsTheClickAndOpensTheBannerUrl() throws Exception {
		MainActivity main = loaded();
		GridView page = (GridView) page(main, 0).findViewById(R.id.gridview);
		// getView with a null convertView builds a fresh item view carrying its own click handler,
		// so clicking it acts like tapping the cell.
		grid(main, 0).getView(0, null, page).performClick();

		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.message_info_use), shadowOf(notice).getMessage().toString());
		// The negative button turns the notice off for later taps; the banner still opens this
		// time.
		notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // not again
		waitFor("the click log", () -> backend.requests("banner_click").size() == 1);
		BackendServer.Request click = backend.requests("banner_click").get(0);
		assertEquals("101", click.params.get("banner_id"));
		// The click log sends the device id encrypted, unlike the plain id sent at registration.
		assertEquals(DEVICE_ID, MyApp.getDecordValue(app, click.params.get("device_id")));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://app-server.example/watch.asp?id=101", opened.getDataString());

		// Coming back from the browser shows the interstitial.
		main.onStart();
		assertEquals(AdlibCloseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// "Not again" was chosen: the next tap opens the banner at once.
		grid(main, 0).getView(1, null, page).performClick();
		// The latest dialog is still the first notice, so no second notice was built.
		assertEquals(notice, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("http://app-server.example/watch.asp?id=102", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void shareLogsTheClickAndSendsTheTextToKakaoTalkOrSaysItIsMissing() throws Exception {
		MainActivity main = loaded();
		main.findViewById(R.id.share_btn).performClick();
		// With no matching activity installed, the share button only shows a toast.
		assertEquals(app.getString(R.string.message_kakao_not_install), ShadowToast.getTextOfLatestToast());

		ComponentName kakao = new ComponentName("com.kakao.talk", "com.kakao.talk.activity.IntentActivity");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(kakao);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		// The activity must accept ACTION_SEND of text/plain in the default category, or the share
		// intent would not resolve to it.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(kakao, filter);
		main.findViewById(R.id.share_btn).performClick();

		Intent shared = shadowOf(app).getNextStartedActivity();
		assertEquals(kakao, shared.getComponent());
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttp://app-server.example/share.asp"));
		waitFor("two click logs", () -> backend.requests("banner_click").size() == 2);
		// Each share click is logged, including the first one made with no target installed; the
		// second log carries the share's banner id 9.
		assertEquals("9", backend.requests("banner_click").get(1).params.get("banner_id"));
	}

	@Test
	public void secondBackWithinFiveSecondsExitsThroughTheInterstitial() throws Exception {
		MainActivity main = open(data()).get();
		// The first press only arms the exit. After six idle seconds, past the five-second window,
		// the next press arms it again instead of exiting, and only the press inside the window
		// finishes.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());

		// The interstitial finishes on the ad SDK's answer.
		Intent close = shadowOf(app).getNextStartedActivity();
		assertEquals(AdlibCloseActivity.class.getName(), close.getComponent().getClassName());
		AdlibCloseActivity interstitial = Robolectric.buildActivity(AdlibCloseActivity.class, close).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(interstitial.isFinishing());
	}

	@Test
	public void endNoticeComesFirstWhenSetAndItsFinishButtonExits() throws Exception {
		MainActivity main = open(data("end_update_yn", "Y", "end_url", "market://details?id=com.example.other")).get();
		main.onBackPressed();
		android.support.v7.app.AlertDialog notice = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		// The negative button opens end_url and leaves the screen open; the positive button
		// finishes it and starts the interstitial.
		notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.example.other", shadowOf(app).getNextStartedActivity().getDataString());
		assertFalse(main.isFinishing());

		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertEquals(AdlibCloseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void endNoticeWithoutItsCountOrBannerIndexShowsAndConfirmsOnce() throws Exception {
		JsonObject data = data("end_update_yn", "Y");
		// Without end_view_cnt and a banner index the notice must still show. After confirming, a
		// second back press makes no new dialog, which the assertSame on the latest dialog checks.
		data.getAsJsonObject("app_info").remove("end_view_cnt");
		MainActivity main = open(data).get();
		main.onBackPressed();
		android.support.v7.app.AlertDialog notice = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.onBackPressed();
		assertSame(notice, ShadowDialog.getLatestDialog());
	}
}
