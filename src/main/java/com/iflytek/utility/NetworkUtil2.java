/*
 * Builds a one-line description of the device for requests.
 */
package com.iflytek.utility;

import android.content.Context;
import android.os.Build;

import com.iflytek.common.system.NetworkUtils;

public class NetworkUtil2 {

	/**
	 * Maker, model, OS release and network of the device, "|"-separated, as sent to the server.
	 */
	public static String getDeviceInfo(Context context) {
		// The fields are joined as they are; a "|" inside one of them is not escaped.
		return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|"
				+ NetworkUtils.getNetworkName(context);
	}
}
