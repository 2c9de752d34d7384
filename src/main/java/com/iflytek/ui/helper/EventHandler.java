/*
 * Bound to the main looper whichever thread builds it, so postEvent work always runs on the main
 * thread; a call made on the main thread runs the event before postEvent returns.
 */
package com.iflytek.ui.helper;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs events of screens on the main thread.
 */
public class EventHandler extends Handler {
	public EventHandler() {
		super(Looper.getMainLooper());
	}

	/**
	 * Runs the event now when called on the main thread, else posts it there.
	 */
	public void postEvent(Runnable event) {
		if (Looper.myLooper() == getLooper()) {
			event.run();
		} else {
			post(event);
		}
	}
}
