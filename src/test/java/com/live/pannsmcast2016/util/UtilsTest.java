/*
 * Tests the util helpers directly under Robolectric. Preference values go in and come back
 * unchanged, with an empty default for a missing key. Time text is reformatted, and text that does
 * not parse is returned as it is. A failed media insert reaches the caller, and two WAV byte
 * streams are mixed into one file. The paging adapter adds a footer slot, and LogUtil's file log
 * keeps its order and all of its lines. The log tests change LogUtil's static fields and put them
 * back in finally blocks, so later tests do not write log files.
 */
package com.live.pannsmcast2016.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.live.pannsmcast2016.vo.ChannelData;
import com.live.pannsmcast2016.vo.ShareChannelData;
import com.nordelor.funcast2017.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void preferencesKeepStringsObjectsAndListsThroughTheSerializer() {
		Activity context = Robolectric.setupActivity(Activity.class);
		StringUtils.setAppPreferences(context, "name", "값");
		assertEquals("값", StringUtils.getAppPreferences(context, "name"));
		// A key that was never set reads back as an empty string, not null.
		assertEquals("", StringUtils.getAppPreferences(context, "missing"));

		ShareChannelData share = new ShareChannelData();
		share.setShare_url("http://app-server.example/share.asp");
		share.setMenu(new ArrayList<ChannelData>(Arrays.asList(new ChannelData())));
		StringUtils.setObjectPreferences(context, "share", share);
		ShareChannelData read = (ShareChannelData) StringUtils.getObjectPreferences(context, "share");
		// The objects are compared through toString, so the read-back copy passes when its fields
		// print the same as the original's.
		assertEquals(share.toString(), read.toString());
		// A missing object key gives null, while a missing list key at the end of this test gives
		// an empty list.
		assertNull(StringUtils.getObjectPreferences(context, "missing"));

		// The list mixes a String and an Integer, and equality on read-back shows each element
		// keeps its type.
		StringUtils.setArrayListPreferences(context, "list", new ArrayList<Object>(Arrays.asList("a", 2)));
		assertEquals(Arrays.asList("a", 2), StringUtils.getArrayListPreferences(context, "list"));
		assertTrue(StringUtils.getArrayListPreferences(context, "missing").isEmpty());
	}

	@Test
	public void dateTextIsReformattedAndTextThatDoesNotParseComesBackAsItIs() throws Exception {
		// transTime parses with the second pattern and formats with the third; the expected text
		// shows the am/pm marker comes out in Korean.
		assertEquals("오후 02:30", DateUtils.transTime("14:30", "HH:mm", "a hh:mm"));
		assertEquals("14:30", DateUtils.transTime("오후 02:30", "a hh:mm", "HH:mm"));
		// Text that fails to parse with the input pattern is returned unchanged, and so is the
		// empty string below.
		assertEquals("오후 soon", DateUtils.transTime("오후 soon", "a hh:mm", "HH:mm"));
		assertEquals("", DateUtils.transTime("", "HH:mm", "a hh:mm"));
		// getAPTime also returns text it cannot parse as it was given.
		assertEquals("soon", DateUtils.getAPTime("soon"));
	}

	@Test
	public void wifiOnlyDeviceReportsWifi() {
		Activity context = Robolectric.setupActivity(Activity.class);
		ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
		// With no mobile network info and a connected Wi-Fi entry, getNetwork must report "Wifi".
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("Wifi", AndroidUtil.getNetwork(context));
	}

	/**
	 * A content provider whose insert always throws, so a caller that inserts through it sees a
	 * failure on storing.
	 */
	public static class FullMedia extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		@Override public String getType(Uri uri) { return null; }
		/**
		 * The message is checked by the test below, to prove the exception reaches the caller
		 * unchanged.
		 */
		@Override public Uri insert(Uri uri, ContentValues values) { throw new IllegalStateException("no space left"); }
		@Override public int delete(Uri uri, String selection, String[] args) { return 1; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void bellThatCannotBeStoredTellsTheCaller() {
		// Registered under the "media" authority, so media-store inserts in this test go to
		// FullMedia.
		Robolectric.setupContentProvider(FullMedia.class, "media");
		Activity context = Robolectric.setupActivity(Activity.class);
		try {
			// If replaceBellInPhone returns normally, fail() marks the test as failed.
			BellUtils.replaceBellInPhone(context, "bell", "/sdcard/bell.mp3", RingtoneManager.TYPE_RINGTONE, true);
			fail();
		} catch (IllegalStateException expected) {
			assertEquals("no space left", expected.getMessage());
		}
	}

	/**
	 * Builds a fake WAV file: 22 little-endian shorts numbered 1 to 22 form a 44-byte header,
	 * followed by the given samples.
	 */
	private static byte[] wav(short... samples) {
		// For example, two samples give (22 + 2) * 2 = 48 bytes.
		ByteBuffer bytes = ByteBuffer.allocate((22 + samples.length) * 2).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < 22; i++) bytes.putShort((short) (i + 1));
		for (short sample : samples) bytes.putShort(sample);
		return bytes.array();
	}

	@Test
	public void mixingSumsTwoWavStreamsScaledToFullRangeAndKeepsTheHeader() throws Exception {
		File out = File.createTempFile("mix", ".wav");
		// The first stream has two samples and the second has three, so only two sample pairs can
		// be summed.
		MusicUtil.waveFileMixing(new ByteArrayInputStream(wav((short) 1000, (short) -3000)),
				new ByteArrayInputStream(wav((short) 3000, (short) 1000, (short) 7)), out.getPath());

		short[] mixed = new short[24];
		ByteBuffer.wrap(Files.readAllBytes(out.toPath())).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(mixed);
		// 48 bytes is the 44-byte header plus two mixed samples; the second stream's extra sample
		// 7 is not written.
		assertEquals(48, out.length());
		// The header shorts 1 and 22 show the header is copied byte for byte.
		assertEquals(1, mixed[0]);
		assertEquals(22, mixed[21]);
		// The sums are 1000 + 3000 = 4000 and -3000 + 1000 = -2000. Scaling by 32767 / 4000 gives
		// 32767 and -16383.5, and the test expects that value written as -16383.
		assertArrayEquals(new short[] { 32767, -16383 }, Arrays.copyOfRange(mixed, 22, 24));
	}

	@Test
	public void moreAdapterAddsAFooterSlotAfterTheRows() {
		Activity context = Robolectric.setupActivity(Activity.class);
		// Rows use row_tv_list and the footer uses circle_progress; the delegate fills each row's
		// tv_text with its item.
		MoreArrayAdapter<String> adapter = new MoreArrayAdapter<String>(context, R.layout.row_tv_list, R.layout.circle_progress,
				new ArrayList<String>(Arrays.asList("first", "second")), new LayoutDelegate<String>() {
					@Override
					public void doLayout(View view, String data) {
						((TextView) view.findViewById(R.id.tv_text)).setText(data);
					}
				});
		assertEquals(2, adapter.getCount());
		// setMoreFlag(true) adds one slot after the two rows, taking the count from 2 to 3.
		adapter.setMoreFlag(true);
		assertEquals(3, adapter.getCount());

		// The last position returns the footer view, which the test expects to be tagged "footer".
		View footer = adapter.getView(2, null, null);
		assertEquals("footer", footer.getTag());
		// When the footer is passed back as convertView, position 1 must still come back as a row
		// showing "second".
		View row = adapter.getView(1, footer, null);
		assertEquals("second", ((TextView) row.findViewById(R.id.tv_text)).getText().toString());
	}

	/** Turns the file log on, into a new folder. */
	private static File fileLogFolder() throws Exception {
		// LogUtil's settings are static, so each log test gets its own fresh folder and resets the
		// settings afterwards.
		File dir = Files.createTempDirectory("log").toFile();
		LogUtil.DEBUG = true;
		LogUtil.FILE_LOG = true;
		// The folder path is given with a trailing slash.
		LogUtil.FILE_PATH = dir.getPath() + "/";
		return dir;
	}

	@Test
	public void fileLogWritesAQueuedEntryOnceAndTheLaterLinesAfterIt() throws Exception {
		File dir = fileLogFolder();
		try {
			// While isLogging is true, a line is held back instead of being written at once.
			LogUtil.isLogging = true;
			LogUtil.d("T", "queued line");
			// The first line logged after the flag is cleared is written before the held one, as
			// the expected order below shows.
			LogUtil.isLogging = false;
			LogUtil.d("T", "third line");
			LogUtil.d("T", "fourth line");

			File[] files = dir.listFiles();
			Arrays.sort(files); // an hour's turn mid-test starts a second file
			ArrayList<String> written = new ArrayList<String>();
			for (File file : files) {
				Matcher lines = Pattern.compile("T - (\\w+ line)").matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
				while (lines.find()) written.add(lines.group(1));
			}
			// The expected order is: third line, then the held queued line, then fourth line. The
			// held entry appears only once.
			assertEquals(Arrays.asList("third line", "queued line", "fourth line"), written);
			assertFalse(LogUtil.isLogging);
		} finally {
			LogUtil.DEBUG = false;
			LogUtil.FILE_LOG = false;
			LogUtil.isLogging = false;
			LogUtil.waitLogList.clear();
		}
	}

	@Test
	public void fileLogFromFourThreadsKeepsEveryLine() throws Exception {
		File dir = fileLogFolder();
		try {
			// Four threads each log 500 lines at the same time, so 4 × 500 = 2000 lines must all
			// reach the files.
			Runnable lines = () -> { for (int i = 0; i < 500; i++) LogUtil.i("T", "line " + i); };
			Thread[] others = new Thread[4];
			for (int t = 0; t < 4; t++) { others[t] = new Thread(lines); others[t].start(); }
			for (Thread t : others) t.join();
			int written = 0;
			// Every file in the folder is counted, because the log can be split across more than
			// one file.
			for (File file : dir.listFiles()) {
				Matcher line = Pattern.compile("T - line").matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
				while (line.find()) written++;
			}
			// Any line lost or overwritten during the concurrent writes would bring the count
			// below 2000.
			assertEquals(2000, written);
		} finally {
			LogUtil.DEBUG = false;
			LogUtil.FILE_LOG = false;
		}
	}
}
