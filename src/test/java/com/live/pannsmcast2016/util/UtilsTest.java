package com.live.pannsmcast2016.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.live.pannsmcast2016.vo.ChannelData;
import com.live.pannsmcast2016.vo.ShareChannelData;
import com.nordelor.funcast2017.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
		assertEquals("", StringUtils.getAppPreferences(context, "missing"));

		ShareChannelData share = new ShareChannelData();
		share.setShare_url("http://app-server.example/share.asp");
		share.setMenu(new ArrayList<ChannelData>(Arrays.asList(new ChannelData())));
		StringUtils.setObjectPreferences(context, "share", share);
		ShareChannelData read = (ShareChannelData) StringUtils.getObjectPreferences(context, "share");
		assertEquals(share.toString(), read.toString());
		assertNull(StringUtils.getObjectPreferences(context, "missing"));

		StringUtils.setArrayListPreferences(context, "list", new ArrayList<Object>(Arrays.asList("a", 2)));
		assertEquals(Arrays.asList("a", 2), StringUtils.getArrayListPreferences(context, "list"));
		assertTrue(StringUtils.getArrayListPreferences(context, "missing").isEmpty());
	}

	private static byte[] wav(short... samples) {
		ByteBuffer bytes = ByteBuffer.allocate((22 + samples.length) * 2).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < 22; i++) bytes.putShort((short) (i + 1));
		for (short sample : samples) bytes.putShort(sample);
		return bytes.array();
	}

	@Test
	public void mixingSumsTwoWavStreamsScaledToFullRangeAndKeepsTheHeader() throws Exception {
		File out = File.createTempFile("mix", ".wav");
		MusizUtil.waveFileMixing(new ByteArrayInputStream(wav((short) 1000, (short) -3000)),
				new ByteArrayInputStream(wav((short) 3000, (short) 1000, (short) 7)), out.getPath());

		short[] mixed = new short[24];
		ByteBuffer.wrap(Files.readAllBytes(out.toPath())).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(mixed);
		assertEquals(48, out.length());
		assertEquals(1, mixed[0]);
		assertEquals(22, mixed[21]);
		assertArrayEquals(new short[] { 32767, -16383 }, Arrays.copyOfRange(mixed, 22, 24));
	}

	@Test
	public void moreAdapterAddsAFooterSlotAfterTheRows() {
		Activity context = Robolectric.setupActivity(Activity.class);
		MoreArrayAdapter<String> adapter = new MoreArrayAdapter<String>(context, R.layout.row_tv_list, R.layout.circle_progress,
				new ArrayList<String>(Arrays.asList("first", "second")), new LayoutDelegate<String>() {
					@Override
					public void doLayout(View view, String data) {
						((TextView) view.findViewById(R.id.tv_text)).setText(data);
					}
				});
		assertEquals(2, adapter.getCount());
		adapter.setMoreFlag(true);
		assertEquals(3, adapter.getCount());

		View footer = adapter.getView(2, null, null);
		assertEquals("footer", footer.getTag());
		View row = adapter.getView(1, footer, null);
		assertEquals("second", ((TextView) row.findViewById(R.id.tv_text)).getText().toString());
	}

	@Test
	public void fileLogWritesAQueuedEntryOnceAndTheLaterLinesAfterIt() throws Exception {
		File dir = Files.createTempDirectory("log").toFile();
		LogUtil.DEBUG = true;
		LogUtil.FILE_LOG = true;
		LogUtil.FILE_PATH = dir.getPath() + "/";
		try {
			LogUtil.isLogging = true;
			LogUtil.d("T", "queued line");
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
			assertEquals(Arrays.asList("third line", "queued line", "fourth line"), written);
			assertFalse(LogUtil.isLogging);
		} finally {
			LogUtil.DEBUG = false;
			LogUtil.FILE_LOG = false;
			LogUtil.isLogging = false;
			LogUtil.waitLogList.clear();
		}
	}
}
