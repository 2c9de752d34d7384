/*
 * Keeps the application context of the first Activity passed to init, and uses it to check the
 * READ_SMS permission for this process.
 */
package com.iflytek.utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Called by every base Activity before it is created; remembers the app so that check() can tell
 * whether the SMS state may be read.
 */
public class ActivityHelper2 {

	private static Context appContext;

	public static void init(Activity activity) {
		// Later calls keep the first context. Holding the application context rather than the
		// Activity keeps no Activity alive in this static field.
		if (activity != null && appContext == null) {
			appContext = activity.getApplicationContext();
		}
	}

	/**
	 * @return whether the app, once an Activity was created, may read the SMS store
	 */
	public static boolean check() {
		Context context = appContext;
		// Before any init, this returns false.
		return context != null && context.checkPermission(Manifest.permission.READ_SMS, Process.myPid(),
				Process.myUid()) == PackageManager.PERMISSION_GRANTED;
	}
}
