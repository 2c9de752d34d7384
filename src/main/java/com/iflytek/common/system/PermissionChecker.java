/*
 * Groups runtime permission names into reusable arrays and offers two checks built on
 * ActivityCompat. One only queries phone-state access; the other also asks the user for contacts
 * access when it is missing.
 */
package com.iflytek.common.system;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermissionChecker {
	public static String[] STORAGE_PERMISSIONS = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	public static String[] STORAGE_PHONE_PERMISSIONS = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE
	};

	public static String[] CAMERA_PERMISSIONS = {
			Manifest.permission.CAMERA
	};

	public static String[] CONTACTS_PERMISSIONS = {
			Manifest.permission.READ_CONTACTS
	};

	public static String[] PHONE_STATE_PERMISSIONS = {
			Manifest.permission.READ_PHONE_STATE
	};

	/**
	 * Returns true only when contacts reading is already granted. Otherwise it starts the system
	 * request and returns false at once, so the caller has to wait for the activity's permission
	 * result callback with that request code before reading contacts.
	 */
	public static boolean requestContactsPermission(Activity activity) {
		// 未授权时动态申请通讯录访问权限，请求码为3
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, CONTACTS_PERMISSIONS, 3);
			return false;
		}
		return true;
	}

	public static boolean hasPhoneStatePermission(Context context) {

		return ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

	}
}
