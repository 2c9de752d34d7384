/*
 * Tells whether the device has a usable network. A lazily made singleton wraps the application
 * context's ConnectivityManager and reads the active network afresh on each call, so answers
 * follow changes without being cached.
 */
package com.iflytek.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a usable network.
 */
public class ConnectionChecker {

	private static ConnectionChecker instance;
	private final ConnectivityManager connectivityManager;

	private ConnectionChecker(Context context) {
		connectivityManager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static synchronized ConnectionChecker getInstance(Context context) {
		if (instance == null) {
			instance = new ConnectionChecker(context);
		}
		return instance;
	}

	/** a network is connected and passes data */
	public boolean isConnected() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** a network is there, connected or connecting */
	public boolean isAvailable() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// Looser than isConnected: also true while the network is still connecting, but only when
		// it reports itself available.
		return info != null && info.isAvailable() && info.isConnectedOrConnecting();
	}
}
