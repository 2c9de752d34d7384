/*
 * Looks up an installed package's version name. The result is null when the package is not found,
 * and also when its manifest declares no version name.
 */
package com.iflytek.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {
	/**
     * 此函数用于查询某个应用的版本号
     */
    public static final String getAppVersionName(Context context, String packageName) {
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
