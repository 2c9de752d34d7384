/*
 * A ContentObserver whose only reaction to a change is one log line naming the app's package;
 * callbacks run on the thread of the given Handler.
 */
package com.iflytek.utility;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the SMS store while do-not-disturb is working and logs each change.
 */
public class SmsObserver extends ContentObserver {

	private final Context context;

	public SmsObserver(Handler handler, Context context) {
		super(handler);
		this.context = context;
	}

	@Override
	public void onChange(boolean selfChange) {
		// selfChange is ignored, so every notification logs the same text.
		Logger.log("SmsObserver", "sms store changed in " + context.getPackageName());
	}
}
