/*
 * Sends a GCM push through the app against the backend that Harness starts before each test.
 * deliver() broadcasts a receive intent to the app's package, takes the service start the receiver
 * makes, and runs GcmIntentService on it synchronously. The first test checks the received log,
 * the image fetch, the notification's decoded texts, and the tap path through
 * GCMNotificationGatewayActivity. That tap must log a connect only once and open the push's link.
 * The second test turns pushes off in the preferences and checks that nothing is shown or logged
 * and that the wake lock is released. The app and backend fields come from AppTest.
 */
package com.nordelor.funcast2017;

import static com.live.pannsmcast2016.Harness.startBackend;
import static com.live.pannsmcast2016.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.live.pannsmcast2016.AppTest;
import com.live.pannsmcast2016.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

	@Before
	public void startTheBackend() throws Exception {
		// Assigned before each test, so each test reads the request counts of the backend it
		// started itself.
		backend = startBackend();
	}

	/** A GCM message as Play services broadcasts it, handled by the service the receiver starts. */
	private void deliver() {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// The category and package are set to the app's own package name, so the broadcast reaches
		// the app's own receiver.
		message.addCategory(app.getPackageName());
		message.setPackage(app.getPackageName());
		message.putExtra("pushId", "42");
		// Title and message arrive percent-encoded; the test expects the notification to show them
		// decoded, with '+' read as a space.
		message.putExtra("title", "%EC%98%A4%EB%8A%98%EC%9D%98+%EC%B6%94%EC%B2%9C");
		message.putExtra("message", "new%20episode");
		message.putExtra("linkUrl", "http://app-server.example/watch.asp?id=7");
		message.putExtra("imgUrl", "http://app-server.example/img/channel1.png");
		app.sendBroadcast(message);
		// Idling lets the receiver run and start its service before the started service is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		// handleIntent runs the service's work on the test thread instead of a background thread.
		Robolectric.buildIntentService(GcmIntentService.class, started).handleIntent();
	}

	@Test
	public void messageIsLoggedAndNotifiedAndItsTapLogsOnceAndOpensTheLink() throws Exception {
		deliver();
		// The log request arrives asynchronously, so the test polls for it instead of checking
		// once.
		waitFor("the received log", () -> backend.requests("received_log").size() == 1);
		assertEquals("42", backend.requests("received_log").get(0).params.get("push_id"));
		// The push image is fetched from the backend exactly once.
		assertEquals(1, backend.requests("channel1.png").size());

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by id 42, the same value as the pushId extra.
		Notification notification = shadowOf(manager).getNotification(42);
		assertEquals("오늘의 추천", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("new episode", notification.extras.getString(Notification.EXTRA_TEXT));

		// The intent saved in the notification's PendingIntent is replayed into the gateway
		// activity, as a tap would deliver it.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		Robolectric.buildActivity(GCMNotificationGatewayActivity.class, tap).setup();
		waitFor("the connected log", () -> backend.requests("connected_log").size() == 1);
		assertEquals("42", backend.requests("connected_log").get(0).params.get("push_id"));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://app-server.example/watch.asp?id=7", opened.getDataString());

		// A second tap on the same push is not logged again.
		assertTrue(Robolectric.buildActivity(GCMNotificationGatewayActivity.class, tap).setup().get().isFinishing());
		// The pause gives any stray log request time to arrive before the count is checked.
		Thread.sleep(300);
		assertEquals(1, backend.requests("connected_log").size());
	}

	@Test
	public void pushSwitchedOffShowsNothing() throws Exception {
		// commit writes synchronously, so the switch is already off when the message is handled.
		app.getSharedPreferences(MyApp.PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean(MyApp.PREFERENCE_KEY_GCM_ONOFF, false).commit();
		deliver();
		// Pausing here lets any asynchronous request arrive, so the zero counts below mean nothing
		// was sent.
		Thread.sleep(300);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(manager).size());
		assertEquals(0, backend.requests("received_log").size());
		// A wake lock taken while handling the push must already be released, even though no
		// notification was shown.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
