/*
 * Records a click event by writing its id at info level under the ActionStatistics tag; nothing is
 * sent anywhere, and the context is not used.
 */
package com.iflytek.utility;

import android.content.Context;
import android.util.Log;

/**
 * Click statistics of the ring screens. The analytics SDK is not part of the app, so an event is
 * only written to the log.
 */
public class ActionStatistics {

	private static final String TAG = "ActionStatistics";

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "event " + eventId);
	}
}
