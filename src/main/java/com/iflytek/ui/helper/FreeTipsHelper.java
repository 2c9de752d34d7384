/*
 * Reads the string resource on each call, so the answer is fixed per build; any value other than
 * "1" means the offers are not supported.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.voiceshow24.R;

/**
 * Whether this build takes part in the free colour-ring offers.
 */
public class FreeTipsHelper {
	/**
	 * The same flag the requests send to the server as support_free_use ("1": supported).
	 */
	public static boolean isSupported(Context context) {
		return "1".equals(context.getString(R.string.support_free_use));
	}
}
