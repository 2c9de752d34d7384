/*
 * Sleeps the current thread for a number of seconds or milliseconds, returning true if the full
 * sleep completed and false if it was interrupted or given a negative time.
 */
package com.iflytek.common.util;

public class SleepUtil {

	public static final boolean sleepSeconds(long seconds) {
		return sleepMillis(seconds * 1000);
	}

	public static final boolean sleepMillis(long millis) {
		boolean result = false;
		try {
			Thread.sleep(millis);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

}
