/*
 * A service that does nothing when started and refuses binding, so its only effect is to keep
 * running.
 */
package com.iflytek.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Assistant service of the keep-alive pair; it runs in ":process2" and asks to be restarted when
 * the system kills it.
 */
public class Service2 extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY makes the system recreate the service after killing it and call this again
		// with a null intent.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
