package com.iflytek.utility;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersionUtils {

	/** @return the package's version name, "" when it is not installed */
	public static String getVersionName(Context context, String packageName) {
		try {
			String name = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
