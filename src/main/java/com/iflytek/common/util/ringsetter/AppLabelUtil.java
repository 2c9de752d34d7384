/*
 * Reads the running app's display label through the package manager and returns an empty string
 * when any step of the lookup throws.
 */
package com.iflytek.common.util.ringsetter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppLabelUtil {
	public static final String getAppLabel(Context context) {
		String label = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			label = packageInfo.applicationInfo.loadLabel(pm).toString();
		} catch (Exception e) {
			// 获取失败时返回空字符串
		}
		// Stays empty if the lookup failed partway.
		return label;
	}
}
