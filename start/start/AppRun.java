/*
 * run() steps the app in 50 ms turns. Each turn advances the main looper and answers a new
 * permission request once. It then launches the next explicit activity intent as the current
 * activity, or prints an implicit one. It rebuilds a text description of the current screen. Any
 * change in that text or in the backend's request count restarts the 3 s quiet window that ends
 * the loop. describe() and texts() only read views: an open dialog's visible texts, and on the
 * pager screen each tab, each page's grid items and its link.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.nordelor.funcast2017.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/**
 * The host's part of a launch, as Android does it: the launcher intent to the app, a device ID and
 * phone number on the telephony service, READ_PHONE_STATE granted when the app asks, the main
 * looper run while the backend answers, and each activity the app starts launched with its intent.
 * Prints each screen reached, then the backend's log, and stops once nothing changes for 3 s.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

	@Test
	public void run() throws Exception {
		// The data file path comes from the start.data system property, which Start sets before
		// running this class.
		BackendServer backend = BackendServer.start(new File(System.getProperty("start.data")));
		try {
			Application app = RuntimeEnvironment.getApplication();
			TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
			// The telephony shadow gives the app a device ID and line number to read.
			shadowOf(telephony).setDeviceId("356938035643809");
			shadowOf(telephony).setLine1Number("01012345678");

			Activity activity = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			// The last request stays returned on every turn, so comparing it with the one already
			// answered grants each request only once.
			ShadowActivity.PermissionsRequest answered = null;
			String shown = "";
			long quietSince = System.currentTimeMillis();
			int requests = 0;
			// quietSince moves forward on every change, so the loop ends once 3000 ms pass with no
			// new screen text and no new backend request.
			while (System.currentTimeMillis() - quietSince < 3000) {
				// idleFor advances the scheduler clock by 50 ms, running delayed tasks; the real
				// sleep at the end of the loop gives backend threads wall-clock time.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
				// Identity comparison is used, since a request repeated with the same permissions
				// is still a new object.
				if (asked != null && asked != answered) {
					answered = asked;
					System.out.println("host: grants " + Arrays.toString(asked.requestedPermissions));
					shadowOf(app).grantPermissions(asked.requestedPermissions);
					int[] results = new int[asked.requestedPermissions.length];
					Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
					// The result is delivered by hand, as if the user allowed every requested
					// permission.
					activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
				}
				Intent next = shadowOf(app).getNextStartedActivity();
				// An intent naming a component becomes the new current activity, and later turns
				// watch that activity.
				if (next != null && next.getComponent() != null) {
					activity = launch(next);
				} else if (next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
					System.out.println("host: opens " + next.getAction() + " " + next.getDataString());
				}
				String screen = describe(activity);
				// A new backend request also resets the quiet window, even when the screen text
				// stays the same.
				if (!screen.equals(shown) || backend.requests().size() != requests) {
					if (!screen.equals(shown)) System.out.println(screen);
					shown = screen;
					requests = backend.requests().size();
					quietSince = System.currentTimeMillis();
				}
				// Without this sleep, the loop could use up its 3 s before the backend had time to
				// answer.
				Thread.sleep(50);
			}
			System.out.println("backend log:");
			for (BackendServer.Request request : backend.requests()) {
				System.out.println("  " + request);
			}
		} finally {
			// Stopping in finally releases the port even when launching or describing throws.
			backend.stop();
		}
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		System.out.println("host: launches " + intent.getComponent().getClassName());
		// asSubclass throws ClassCastException when the named class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the activity through create, start and resume, and makes it visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity, an open dialog's texts, and on the main screen its tabs and their banners. */
	private static String describe(Activity activity) {
		StringBuilder screen = new StringBuilder("screen: " + activity.getClass().getSimpleName()
				+ (activity.isFinishing() ? " (finishing)" : ""));
		// Only the most recent dialog is described, and only while it is still showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			screen.append("\n  dialog: ").append(texts(dialog.getWindow().getDecorView(), new ArrayList<String>()));
		}
		View pager = activity.findViewById(R.id.pager);
		// instanceof is also false when there is no pager view, so screens other than the main one
		// skip this block.
		if (pager instanceof ViewPager) {
			// The four tab buttons are looked up by fixed ids, and the cast assumes each one
			// exists on this screen.
			int[] tabs = { R.id.btn_channel1, R.id.btn_channel2, R.id.btn_channel3, R.id.btn_channel4 };
			for (int tab : tabs) {
				Button button = (Button) activity.findViewById(tab);
				screen.append("\n  tab: ").append(button.getText()).append(button.isSelected() ? " (selected)" : "");
			}
			ViewGroup pages = (ViewGroup) pager;
			// Only pages the pager currently holds as child views are listed, numbered in child
			// order.
			for (int i = 0; i < pages.getChildCount(); i++) {
				GridView grid = (GridView) pages.getChildAt(i).findViewById(R.id.gridview);
				screen.append("\n  page ").append(i + 1).append(":");
				// Each grid item is printed through its toString.
				for (int j = 0; j < grid.getAdapter().getCount(); j++) {
					screen.append("\n    ").append(grid.getAdapter().getItem(j));
				}
				View link = pages.getChildAt(i).findViewById(R.id.text_link);
				// The link line is printed only when the link view is visible.
				if (link.getVisibility() == View.VISIBLE) screen.append("\n    link: ").append(((TextView) link).getText());
			}
		}
		return screen.toString();
	}

	private static List<String> texts(View view, List<String> into) {
		// Only the view's own visibility is checked. A visible TextView inside a hidden parent is
		// still collected, and Buttons count as TextViews.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
			into.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			// Children are visited depth-first, so texts come out in layout order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
		}
		return into;
	}
}
