package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for Play services' GCM client. There is no GCM server here: a registration id is
 * derived from the sender id and the app's package, so the same app and sender always get the
 * same id; message types are read from the broadcast intent as GCM delivers them.
 */
public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) {
		String source = String.join(",", senderIds) + "@" + context.getPackageName();
		return "APA91" + UUID.nameUUIDFromBytes(source.getBytes()).toString().replace("-", "");
	}

	/** The intent's message_type extra; a plain message when it has none. */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
