/*
 * Registers itself for the once-a-minute ACTION_TIME_TICK broadcast and forwards each tick to the
 * TickListener passed to register. unregister must be called on the same context before it is
 * destroyed.
 */
package com.iflytek.libframework.periodic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 处理时间流逝广播
 */
public class UpdatePhoneShowTickReceiver extends BroadcastReceiver {

	private TickListener tickListener;

	public void register(Context context, TickListener tickListener) {
		// The listener is stored before registering, so the first tick can already reach it.
		this.tickListener = tickListener;
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
		context.registerReceiver(this, intentFilter);
	}

	public void unregister(Context context) {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A null listener or any other action is ignored.
		if (Intent.ACTION_TIME_TICK.equals(action) && tickListener != null) {
			tickListener.onTick();
		}
	}
}
