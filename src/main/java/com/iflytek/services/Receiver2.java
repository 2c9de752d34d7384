/*
 * Starts Service2 again on every broadcast it gets, printing a refused start so onReceive returns
 * normally.
 */
package com.iflytek.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver of the keep-alive pair in the ":process2" process: it starts the assistant service of
 * that process again.
 */
public class Receiver2 extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			context.startService(new Intent(context, Service2.class));
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}
