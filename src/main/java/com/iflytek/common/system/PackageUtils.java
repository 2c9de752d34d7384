/*
 * Checks whether a package is installed by scanning every installed package name with a
 * case-insensitive comparison; a null name never matches, so it yields false.
 */
package com.iflytek.common.system;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class PackageUtils {

	public static final boolean isPackageInstalled(Context context,
			String appPackage) {
		boolean exists = false;

		PackageManager pm = context.getPackageManager();
		List<PackageInfo> infos = pm.getInstalledPackages(0);
		for (PackageInfo i : infos) {
			if (i.packageName.equalsIgnoreCase(appPackage)) {
				exists = true;
				break;
			}
		}

		return exists;
	}
}
