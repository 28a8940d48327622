/*
 * Shows a non-cancelable alert with a fixed title and either the network or the server error
 * message. Its one confirm button closes it and sends the caller's handler an empty message with
 * what 0, and the handler decides what follows.
 */
package com.live.pannsmcast2016.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;

import com.nordelor.funcast2017.R;

/**
 * Error popups whose confirm button tells the caller's handler.
 */
public class DialogUtils {

	public static void networkErrorPopup(Context context, Handler handler) {
		errorPopup(context, handler, R.string.message_network_error);
	}

	public static void serverErrorPopup(Context context, Handler handler) {
		errorPopup(context, handler, R.string.message_server_error);
	}

	private static void errorPopup(Context context, final Handler handler, int messageId) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.label_notification)
				.setMessage(messageId)
				.setCancelable(false)
				.setPositiveButton(R.string.label_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// setCancelable(false) makes this button the only way out, so the handler
						// always gets exactly one message per popup.
						handler.sendEmptyMessage(0);
					}
				})
				.show();
	}
}
