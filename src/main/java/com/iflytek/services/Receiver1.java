/*
 * Starts the call-show service again, by class name, whenever any broadcast this receiver gets
 * arrives.
 */
package com.iflytek.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver of the keep-alive pair in the ":kybg_service" process: being woken brings its process
 * up, and it starts the persistent call-show service of that process again.
 */
public class Receiver1 extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent();
		service.setClassName(context, "com.iflytek.phoneshow.ipc.callshow.CallShowService2");
		// startService can refuse with a RuntimeException, for example when the app may not start
		// services from the background; the exception is printed so the receiver still returns
		// normally.
		try {
			context.startService(service);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}
