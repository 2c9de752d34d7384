/*
 * Converts dp and sp values to pixels using the display metrics of the given context, rounding to
 * the nearest pixel.
 */
package com.iflytek.common.util;

import android.content.Context;

/**
 * dp and sp to pixels.
 */
public class DensityUtil {

	public static int dip2px(float dpValue, Context context) {
		// All the Context overloads end in dipToPx(float, float).
		return dipToPx(dpValue, context.getResources().getDisplayMetrics().density);
	}

	public static int dipToPx(float dpValue, Context context) {
		return dip2px(dpValue, context);
	}

	public static int dpToPx(float dpValue, Context context) {
		return dip2px(dpValue, context);
	}

	/**
	 * @param scale the display density
	 */
	public static int dipToPx(float dpValue, float scale) {
		// Adding 0.5 before truncating rounds the result: 3 dp at density 1.5 gives 4.5 + 0.5 = 5
		// px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int sp2px(float spValue, Context context) {
		// scaledDensity also follows the user's font size setting.
		return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
