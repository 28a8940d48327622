/*
 * Sends this device's push registration id and related device fields to the server as URL-encoded
 * form posts, with one endpoint to register and another to unregister. register and unregister
 * each fill an insertion-ordered parameter map and pass it to post. post encodes the map, writes
 * it in fixed-length mode and reports true only on status 200. No state is kept between calls:
 * each call opens and closes its own connection, and an IOException is logged and returned as
 * false.
 */
package com.live.pannsmcast2016.gcm.util;

import android.content.Context;

import com.live.pannsmcast2016.util.LogUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registers and unregisters this device's GCM registration id with the push server.
 */
public final class ServerUtilities {

	/**
	 * Register this account/device pair within the server.
	 */
	public static boolean register(Context context, String regId, String deviceId, String market, String phoneNum) {
		// LinkedHashMap keeps put order, so the body fields go out as regId, deviceId, market,
		// phoneNum, appPath.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("regId", regId);
		params.put("deviceId", deviceId);
		params.put("market", market);
		params.put("phoneNum", phoneNum);
		params.put("appPath", CommonUtilities.APP_PATH);
		return post(CommonUtilities.SERVER_URL + CommonUtilities.REGISTER_URL, params);
	}

	/**
	 * Unregister this account/device pair within the server.
	 */
	public static boolean unregister(Context context, String regId, String deviceId, String market) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("regId", regId);
		params.put("deviceId", deviceId);
		params.put("market", market);
		params.put("appPath", CommonUtilities.APP_PATH);
		return post(CommonUtilities.SERVER_URL + CommonUtilities.UNREGISTER_URL, params);
	}

	/**
	 * Issue a POST request to the server as a URL-encoded form; true on a 200 answer.
	 */
	private static boolean post(String endpoint, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (body.length() > 0) body.append('&');
				// String.valueOf turns a null value into the text null, so URLEncoder never sees
				// null and the field is still sent; keys are written without encoding.
				body.append(param.getKey()).append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			}
			byte[] bytes = body.toString().getBytes("UTF-8");
			LogUtil.d("Posting '" + body + "' to " + endpoint);

			conn = (HttpURLConnection) new URL(endpoint).openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// After URL encoding the body is plain ASCII, so its byte count matches the characters
			// written; fixed-length mode needs exactly this number.
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			// Any status other than 200, including other 2xx codes, counts as failure.
			return conn.getResponseCode() == 200;
		} catch (IOException e) {
			LogUtil.e(e);
			return false;
		} finally {
			// Runs on success and failure alike, after the response code has been read.
			if (conn != null) conn.disconnect();
		}
	}
}
