/*
 * Tests MyApp's stored device data and push registration under Robolectric. The first test checks
 * that the device id is stored as this app's cipher text and that stored values decrypt back, with
 * foreign text reading as empty. The second starts the test backend and runs initPlayServices. It
 * then idles the main looper until the registration id is in the preferences and one register
 * request has arrived. It checks that request's fields, and then checks that a second start sends
 * the id again and that unregister carries the same id.
 */
package com.live.pannsmcast2016;

import static com.live.pannsmcast2016.Harness.DEVICE_ID;
import static com.live.pannsmcast2016.Harness.PHONE;
import static com.live.pannsmcast2016.Harness.newProcess;
import static com.live.pannsmcast2016.Harness.startBackend;
import static com.live.pannsmcast2016.Harness.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.live.pannsmcast2016.security.StringEncrypter;
import com.live.pannsmcast2016.util.StringUtils;
import com.nordelor.funcast2017.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

	@Test
	public void deviceIdAndPhoneAreStoredEncryptedAndReadBack() throws Exception {
		MyApp app = (MyApp) newProcess();
		MyApp.setDeviceIDCTN(app);
		String stored = StringUtils.getAppPreferences(app, StringUtils.SP_KEY_ENCRYPTER_DEVICEID);
		// Encrypting again with the resource key and IV must equal the stored text, because a
		// fixed key and IV give the same output every time.
		assertEquals(new StringEncrypter(app.getString(R.string.security_key), app.getString(R.string.security_iv)).encrypt(DEVICE_ID), stored);
		assertEquals(DEVICE_ID, MyApp.getDecordValue(app, stored));
		assertEquals(PHONE, MyApp.getDecordValue(app, MyApp.getEncrypterCTN(app)));
		// Text that is not this key's cipher text reads back as empty.
		assertEquals("", MyApp.getDecordValue(app, "not cipher text"));
	}

	@Test
	public void registrationIdIsStoredWithTheAppVersionAndReachesThePushServer() throws Exception {
		final MyApp app = (MyApp) newProcess();
		BackendServer backend = startBackend();
		try {
			app.initPlayServices(app);
			final SharedPreferences prefs = app.getSharedPreferences(MyApp.PREFERENCE_NAME, Context.MODE_PRIVATE);
			waitFor("the stored registration id", () -> prefs.contains(MyApp.PREFERENCE_KEY_GCM_PROPERTY_REG_ID));
			waitFor("the register request", () -> backend.requests("gcm_auto").size() == 1);
			BackendServer.Request register = backend.requests("gcm_auto").get(0);
			assertEquals(prefs.getString(MyApp.PREFERENCE_KEY_GCM_PROPERTY_REG_ID, null), register.params.get("regId"));
			assertEquals(1, prefs.getInt(MyApp.PREFERENCE_KEY_PROPERTY_APP_VERSION, 0));
			assertEquals(DEVICE_ID, register.params.get("deviceId"));
			// The phone number reaches the server encrypted, while the device id arrives as plain
			// text.
			assertEquals(PHONE, MyApp.getDecordValue(app, register.params.get("phoneNum")));
			assertEquals("TVFUNFREE", register.params.get("appPath"));

			// With the id stored, the next start sends it again; unregister reaches the server too.
			app.initPlayServices(app);
			app.sendRegistrationIdToBackend(app, false);
			// Request lists hold every request since the backend started, so a count of 2 means
			// exactly one new register after the first.
			waitFor("register and unregister", () -> backend.requests("gcm_auto").size() == 2 && backend.requests("gcm_auto_unregister").size() == 1);
			assertEquals(register.params.get("regId"), backend.requests("gcm_auto_unregister").get(0).params.get("regId"));
		} finally {
			backend.stop();
		}
	}
}
