/*
 * Checks two dialogs from the ui package under Robolectric. DialogMarketingBanner writes a close
 * time to the app's shared preferences only when its day_check box is ticked before closing.
 * CircleProgressDialog is a singleton: each show dismisses the dialog that is already showing and
 * opens a new one, and closeDialog dismisses the current one.
 */
package com.live.pannsmcast2016.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.nordelor.funcast2017.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	@Test
	public void marketingBannerStoresTheCloseTimeOnlyWhenNotTodayIsTicked() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// The test reads the preferences file and key named by these string resources to see what
		// the banner stored.
		SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.key_pref_name), Context.MODE_PRIVATE);
		String key = activity.getString(R.string.key_pref_banner_check_time);

		DialogMarketingBanner banner = new DialogMarketingBanner(activity);
		banner.show();
		// Closing through close_text with the box unticked must leave the key unset.
		banner.findViewById(R.id.close_text).performClick();
		assertFalse(banner.isShowing());
		assertFalse(prefs.contains(key));

		banner = new DialogMarketingBanner(activity);
		banner.show();
		((CheckBox) banner.findViewById(R.id.day_check)).setChecked(true);
		// With day_check ticked, closing through close_btn stores a string of exactly fourteen
		// digits under the key.
		banner.findViewById(R.id.close_btn).performClick();
		assertFalse(banner.isShowing());
		assertTrue(prefs.getString(key, "").matches("\\d{14}"));
	}

	@Test
	public void progressDialogShowsOneAtATimeAndCloses() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		CircleProgressDialog.getInstance().show(activity);
		Dialog first = ShadowDialog.getLatestDialog();
		// A second show while the first dialog is still open must replace it rather than stack a
		// second dialog on top.
		CircleProgressDialog.getInstance().show(activity);
		Dialog second = ShadowDialog.getLatestDialog();
		assertNotSame(first, second);
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());
		// closeDialog acts on the most recent dialog, the second one here.
		CircleProgressDialog.getInstance().closeDialog();
		assertFalse(second.isShowing());
	}
}
