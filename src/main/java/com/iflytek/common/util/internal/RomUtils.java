/*
 * Answers vendor-ROM questions from a hidden system property read by reflection, and from the
 * build's manufacturer string.
 */
package com.iflytek.common.util.internal;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells which vendor ROM the device runs, for ROM-specific workarounds.
 */
public final class RomUtils {

	private RomUtils() {
	}

	public static boolean isMiui() {
		// MIUI is recognised by a non-empty MIUI version property; a null from a failed read
		// counts as not MIUI.
		return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
	}

	public static boolean isZte() {
		return "ZTE".equalsIgnoreCase(Build.MANUFACTURER);
	}

	private static String getSystemProperty(String key) {
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method get = clazz.getMethod("get", String.class);
			return (String) get.invoke(null, key);
		} catch (Exception e) {
			return null;
		}
	}
}
