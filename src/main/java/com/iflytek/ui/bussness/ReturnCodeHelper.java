/*
 * Turns return-code strings into checks and action numbers by exact string comparison, so a null
 * code gives 0 or false without an exception.
 */
package com.iflytek.ui.bussness;

/**
 * Meanings of the server's return codes for the colour-ring business.
 */
public class ReturnCodeHelper {
	/** The user's operator offers no such business to this user. */
	public static final String CODE_BUSINESS_NOT_AVAILABLE = "7012";

	/**
	 * The business to open that a code asks for: 1 the colour-ring business (7010), 2 the DIY
	 * business (7011), 3 both (7019); 0 for any other code.
	 */
	public static int toActionCode(String rtnCode) {
		// For example "7011" gives 2, while "07011" gives 0, as codes are compared as strings.
		if ("7010".equals(rtnCode)) {
			return 1;
		}
		if ("7011".equals(rtnCode)) {
			return 2;
		}
		if ("7019".equals(rtnCode)) {
			return 3;
		}
		return 0;
	}

	public static boolean isBusinessNotAvailable(String rtnCode) {
		return CODE_BUSINESS_NOT_AVAILABLE.equals(rtnCode);
	}
}
