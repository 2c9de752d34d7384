/*
 * Lazily creates one shared instance holding the ConnectivityManager from the first context passed
 * in, and recomputes the connected network type on each call. isEnabled relies on getNetworkType
 * returning -1 when nothing is connected.
 */
package com.iflytek.common.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityHelper {
	private static ConnectivityHelper instance = null;
	private ConnectivityManager connectivityManager = null;
	private NetworkInfo activeNetworkInfo = null;

	public static ConnectivityHelper getInstance(Context context) {
		if (instance == null)
			instance = new ConnectivityHelper(context);
		return instance;
	}

	private ConnectivityHelper(Context context) {
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		
	}

	public int getNetworkType() {
		int type = -1;
		NetworkInfo infos[] = connectivityManager.getAllNetworkInfo();
		if (infos != null && infos.length > 0) {
			// After a connected Wi-Fi entry, the loop stops at the next connected one, so Wi-Fi
			// wins; otherwise the last connected type is kept. Example: mobile, then Wi-Fi, gives
			// TYPE_WIFI.
			for (NetworkInfo network : infos) {
				if (network.isConnected()) {
					if (type == ConnectivityManager.TYPE_WIFI) {
						break;
					}
					type = network.getType();
				}
			}
		}

		return type;
	}

	/**
	 * Whether a network is connected.
	 */
	public boolean isEnabled() {
		return getNetworkType() != -1;
	}
}
