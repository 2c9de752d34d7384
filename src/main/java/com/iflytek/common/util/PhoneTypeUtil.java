/*
 * Sorts the device into a PhoneType by searching the lower-cased manufacturer and brand for known
 * maker names. PHONE_TYPE_OTHER is the answer when none matches.
 */
package com.iflytek.common.util;

import android.os.Build;

import java.util.Locale;

/**
 * The phone's maker, read from the build's manufacturer and brand.
 */
public class PhoneTypeUtil {

	public static PhoneType getPhoneType() {
		// Manufacturer and brand are joined, so a match in either one counts. Locale.US keeps the
		// lower-casing independent of the device language.
		String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.US);
		// The checks run in order and the first match wins, so a string holding two of the names
		// takes the earlier one's type.
		if (maker.contains("xiaomi")) {
			return PhoneType.PHONE_TYPE_XIAOMI;
		} else if (maker.contains("huawei") || maker.contains("honor")) {
			return PhoneType.PHONE_TYPE_HUAWEI;
		} else if (maker.contains("oppo")) {
			return PhoneType.PHONE_TYPE_OPPO;
		} else if (maker.contains("vivo")) {
			return PhoneType.PHONE_TYPE_VIVO;
		} else if (maker.contains("samsung")) {
			return PhoneType.PHONE_TYPE_SUMSUNG;
		} else if (maker.contains("coolpad") || maker.contains("yulong")) {
			return PhoneType.PHONE_TYPE_COOLPAD;
		} else if (maker.contains("smartisan")) {
			return PhoneType.PHONE_TYPE_CHUIZI;
		} else if (maker.contains("meizu")) {
			return PhoneType.PHONE_TYPE_MEIZU;
		} else if (maker.contains("lenovo")) {
			return PhoneType.PHONE_TYPE_LENOVO;
		} else if (maker.contains("gionee")) {
			return PhoneType.PHONE_TYPE_GIONEE;
		} else if (maker.contains("letv") || maker.contains("leeco")) {
			return PhoneType.PHONE_TYPE_LETV;
		}
		return PhoneType.PHONE_TYPE_OTHER;
	}
}
