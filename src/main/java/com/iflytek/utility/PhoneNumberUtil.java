/*
 * Masks phone numbers for display.
 */
package com.iflytek.utility;

public class PhoneNumberUtil {

	/**
	 * Shows an 11-digit phone number with its middle four digits hidden: "13812345678" gives
	 * "138****5678". Anything else is returned as it is.
	 */
	public static String toDisplayName(String number) {
		// The pattern needs exactly 11 ASCII digits, so "+8613812345678" or a 10-digit number
		// comes back unchanged.
		if (number == null || !number.matches("\\d{11}")) {
			return number;
		}
		return number.substring(0, 3) + "****" + number.substring(7);
	}
}
