/*
 * Tests the intro screen against a local test backend. The cases covered are the permission
 * request, the two backend requests and the hand-off to the main screen, the update notice with
 * its interval and link, the inspection path, and the error popups. Each test gets a fresh process
 * from AppTest and starts the backend on the sample data with some app_info fields changed. It
 * then drives the main looper through waitFor until a dialog or a started activity appears.
 */
package com.live.pannsmcast2016.activity;

import static com.live.pannsmcast2016.Harness.data;
import static com.live.pannsmcast2016.Harness.startBackend;
import static com.live.pannsmcast2016.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.live.pannsmcast2016.AppTest;
import com.nordelor.funcast2017.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest extends AppTest {

	/**
	 * Granting before setup lets the permission check pass at once, so the intro goes straight to
	 * its backend requests.
	 */
	private IntroActivity launchGranted() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		return Robolectric.setupActivity(IntroActivity.class);
	}

	private Intent nextScreen() throws InterruptedException {
		// peek does not consume, so waitFor can poll; get then removes the intent, and the next
		// call waits for the one after it.
		waitFor("the next screen", () -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	private static AlertDialog shownAlert() throws InterruptedException {
		// The latest dialog stays latest after it is dismissed, so isShowing keeps an earlier,
		// closed dialog from being returned.
		waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void grantedPermissionLeadsThroughBothRequestsToTheMainScreenWithServerTabs() throws Exception {
		backend = startBackend();
		IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
		ShadowActivity.PermissionsRequest asked = shadowOf(intro).getLastRequestedPermission();
		assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
		// The permission request starts the system screen as an activity; removing it here keeps
		// nextScreen from returning it.
		shadowOf(intro).getNextStartedActivity(); // the system's permission screen
		shadowOf(app).grantPermissions(asked.requestedPermissions);
		intro.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });

		Intent main = nextScreen();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(intro.isFinishing());
		assertEquals("share_review_info", backend.requests().get(backend.requests().size() - 2).name);
		assertEquals("app_info", backend.requests().get(backend.requests().size() - 1).name);
		assertEquals("1", backend.requests("app_info").get(0).params.get("version"));
		assertEquals("com.nordelor.funcast2017", backend.requests("app_info").get(0).params.get("package"));

		MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		assertEquals("드라마", ((Button) screen.findViewById(R.id.btn_channel1)).getText().toString());
		assertEquals("뉴스", ((Button) screen.findViewById(R.id.btn_channel4)).getText().toString());
	}

	@Test
	public void deniedPermissionClosesTheIntro() throws Exception {
		IntroActivity intro = Robolectric.setupActivity(IntroActivity.class);
		ShadowActivity.PermissionsRequest asked = shadowOf(intro).getLastRequestedPermission();
		// A denied result makes the base class call allPermissionsDenied, and the intro finishes
		// without any backend being started.
		intro.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(intro.isFinishing());
	}

	@Test
	public void updateNoticeShowsOncePerIntervalAndItsButtonLeadsOn() throws Exception {
		// Both launches run in one test process and share stored app state, which lets the second
		// launch see that the notice was already shown.
		backend = startBackend("update_yn", "Y", "view_cnt", "1");
		launchGranted();
		AlertDialog notice = shownAlert();
		assertEquals("새 버전이 나왔습니다. 업데이트 해 주세요.", ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());

		// view_cnt 1 is one notice a day: the next launch goes straight on.
		launchGranted();
		assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
	}

	@Test
	public void updateNoticeWithoutABannerIndexLeadsOnWithOrWithoutItsLink() throws Exception {
		backend = startBackend("update_yn", "Y", "view_cnt", "0", "intro_bidx", "");
		launchGranted();
		shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());

		backend.stop();
		// With view_cnt 0 the notice is expected on the second launch too; with a url, one click
		// starts two intents, the link first and the main screen second.
		backend = startBackend("update_yn", "Y", "view_cnt", "0", "intro_bidx", "", "url", "http://app-server.example/update.asp");
		launchGranted();
		shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("http://app-server.example/update.asp", nextScreen().getDataString());
		assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
	}

	@Test
	public void inspectionLeadsToReviewMode() throws Exception {
		backend = startBackend("inspect_yn", "Y");
		launchGranted();
		Intent next = nextScreen();
		// TOTAL_API is the same extra key the main screen reads its launch data from.
		assertEquals(TestActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(next.getSerializableExtra("TOTAL_API"));
	}

	@Test
	public void backendDownShowsTheNetworkErrorWhoseButtonClosesTheIntro() throws Exception {
		// No backend is started here, so the intro's first request fails and the network error
		// shows.
		IntroActivity intro = launchGranted();
		AlertDialog error = shownAlert();
		assertEquals(app.getString(R.string.message_network_error), ((TextView) error.findViewById(android.R.id.message)).getText().toString());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click only posts to the handler; idling the looper delivers that message so the
		// intro can finish.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(intro.isFinishing());
		assertFalse(shadowOf(app).peekNextStartedActivity() != null);
	}

	@Test
	public void shareInfoThatDoesNotFitShowsTheServerError() throws Exception {
		JsonObject data = data();
		// A string where the menu array belongs makes the share info fail to read as its data
		// type.
		data.getAsJsonObject("share_info").addProperty("menu", "not a list");
		assertServerErrorBeforeTheAppInfo(data);
	}

	@Test
	public void shareInfoWithAFailedResultShowsTheServerError() throws Exception {
		JsonObject data = data();
		data.getAsJsonObject("share_info").addProperty("result", 1);
		assertServerErrorBeforeTheAppInfo(data);
	}

	/** Launches on the data: the server error shows, and the app info is never asked for. */
	private void assertServerErrorBeforeTheAppInfo(JsonObject data) throws Exception {
		backend = startBackend(data);
		launchGranted();
		AlertDialog error = shownAlert();
		assertEquals(app.getString(R.string.message_server_error), ((TextView) error.findViewById(android.R.id.message)).getText().toString());
		// The share info is checked before the app info request would be sent, so a bad share info
		// stops the flow there.
		assertTrue(backend.requests("app_info").isEmpty());
	}
}
