/*
 * Answers whether a service with the given class name appears among the running services the
 * ActivityManager reports, optionally limited to one package; a missing manager or service list
 * counts as not running.
 */
package com.iflytek.utility;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceUtil {

	/**
	 * @return whether the service of that class name runs in the given package
	 */
	public static boolean isServiceRunning(Context context, String className, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service entry rather than a capped number of
		// them.
		List<ActivityManager.RunningServiceInfo> services = am == null ? null : am.getRunningServices(Integer.MAX_VALUE);
		if (services == null) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo info : services) {
			// A null packageName matches any package; className must not be null, since equals is
			// called on it.
			if (info.service != null && className.equals(info.service.getClassName())
					&& (packageName == null || packageName.equals(info.service.getPackageName()))) {
				return true;
			}
		}
		return false;
	}
}
