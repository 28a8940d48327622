package com.google.android.gms.common;

import android.content.Context;

/** Stand-in for Play services' availability check: this device has Play services. */
public class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
