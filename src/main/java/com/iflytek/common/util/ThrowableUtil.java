/*
 * handleThrowable accepts a throwable and does nothing with it.
 */
package com.iflytek.common.util;

public class ThrowableUtil {

	public static final void handleThrowable(Throwable exception) {
	}
}
