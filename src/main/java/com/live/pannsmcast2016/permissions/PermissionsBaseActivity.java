package com.live.pannsmcast2016.permissions;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Asks for the phone state permission the app needs at run time and reports the answer.
 */
public abstract class PermissionsBaseActivity extends AppCompatActivity {

	private static final int REQUEST_CODE_PERMISSIONS = 1000;
	private static final String[] PERMISSIONS = { Manifest.permission.READ_PHONE_STATE };

	/**
	 * True when every permission is granted; otherwise asks for them and returns false, and the
	 * answer arrives through allPermissionsGranted or allPermissionsDenied.
	 */
	protected boolean isCheckPermissions() {
		for (String permission : PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != REQUEST_CODE_PERMISSIONS) return;

		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		if (granted) {
			allPermissionsGranted();
		} else {
			allPermissionsDenied();
		}
	}

	protected abstract void allPermissionsGranted();

	protected abstract void allPermissionsDenied();
}
