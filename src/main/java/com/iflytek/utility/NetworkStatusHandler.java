/*
 * Keeps one process-wide record of the current connection type and of when it last changed. On
 * each report it tells ProxyManager either to refresh for the mobile network or to drop the proxy.
 * All entry points are synchronized on the single instance, so reports from different threads are
 * applied one at a time.
 */
package com.iflytek.utility;

import android.content.Context;

import com.iflytek.common.util.ProxyManager;

/**
 * Follows the connection reported by NetworkChangedReceiver: a mobile network may need the APN's
 * proxy, Wi-Fi needs none.
 */
public class NetworkStatusHandler {

	public static final int STATUS_NONE = -1;
	public static final int STATUS_MOBILE = 0;
	public static final int STATUS_WIFI = 1;

	private static NetworkStatusHandler instance;
	private final Context context;
	private int status = STATUS_NONE;
	private long changedTime;

	private NetworkStatusHandler(Context context) {
		// Only the application context is kept, so the singleton holds no Activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized NetworkStatusHandler getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkStatusHandler(context);
		}
		return instance;
	}

	public synchronized void onMobileConnected() {
		setStatus(STATUS_MOBILE);
		ProxyManager.getInstance(context).updateNetworkType();
	}

	public synchronized void onWifiConnected() {
		setStatus(STATUS_WIFI);
		ProxyManager.getInstance(context).clearProxy();
	}

	/**
	 * Forgets the last reported connection.
	 */
	public synchronized void clear() {
		status = STATUS_NONE;
		changedTime = 0;
	}

	private void setStatus(int status) {
		if (this.status != status) {
			this.status = status;
			// The time moves only on a real change, so repeated mobile reports keep the first
			// time. After clear, the next report always counts as a change.
			changedTime = System.currentTimeMillis();
		}
		Logger.log("NetworkStatusHandler", "status " + status + " since " + changedTime);
	}
}
