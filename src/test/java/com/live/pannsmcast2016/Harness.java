package com.live.pannsmcast2016;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.live.pannsmcast2016.vo.ShareChannelData;
import com.live.pannsmcast2016.vo.UnityReData;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** What the tests share: the backend on the sample data, the phone's IDs, and waiting on the main looper. */
public final class Harness {

	public static final String DEVICE_ID = "356938035643809";
	public static final String PHONE = "01012345678";
	public static final Path SAMPLE = Paths.get("stubs/backend-data.json");

	/** The sample data, with app_info fields changed by key/value pairs. */
	public static JsonObject data(String... appInfo) throws Exception {
		JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(SAMPLE), StandardCharsets.UTF_8)).getAsJsonObject();
		for (int i = 0; i < appInfo.length; i += 2) {
			data.getAsJsonObject("app_info").addProperty(appInfo[i], appInfo[i + 1]);
		}
		return data;
	}

	/** Starts the backend on the sample data changed as data() says, in a folder with the sample's images. */
	public static BackendServer startBackend(String... appInfo) throws Exception {
		return startBackend(data(appInfo));
	}

	public static BackendServer startBackend(JsonObject data) throws Exception {
		Path dir = Files.createTempDirectory("backend");
		Files.write(dir.resolve("data.json"), data.toString().getBytes(StandardCharsets.UTF_8));
		Files.createDirectories(dir.resolve("img"));
		Files.copy(SAMPLE.resolveSibling("img/channel1.png"), dir.resolve("img/channel1.png"));
		return BackendServer.start(dir.resolve("data.json").toFile());
	}

	/** A new process: the phone has its IDs, and MyApp has no cached values from an earlier test. */
	public static Application newProcess() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		shadowOf(telephony).setDeviceId(DEVICE_ID);
		shadowOf(telephony).setLine1Number(PHONE);
		for (String name : new String[] { "encrypterDeviceID", "encrypterCTN" }) {
			Field field = MyApp.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		return app;
	}

	/** The launch extras the intro hands to the main screen, read from the data as the intro reads them. */
	public static UnityReData unity(JsonObject data) throws Exception {
		return UnityReData.fromJson(new JSONObject(data.getAsJsonObject("app_info").toString()));
	}

	public static ShareChannelData shareMenu(JsonObject data) {
		return new Gson().fromJson(data.getAsJsonObject("share_info"), ShareChannelData.class);
	}

	/** Runs the main looper until the condition holds, as the backend's answers arrive. */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
