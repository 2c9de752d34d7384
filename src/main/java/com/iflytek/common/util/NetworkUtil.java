/*
 * Reports whether the device has an active network that is connected, using the connectivity
 * manager's active network info.
 */
package com.iflytek.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		boolean isAvailable = false;
		// A null context, no active network, or an active network that is not connected all give
		// false.
		if (context != null) {
				NetworkInfo info = NetworkUtil
						.getActiveNetworkInfo2(context);
				if(info!=null){
					if(info.isConnected()){
						isAvailable = true;
					}else{
						isAvailable = false;
					}
				}
		}
		return isAvailable;
	}
	/**
	 * 获得当前活动的网络信息
	 * @param context 上下文
	 * @return 没有活动网络时返回null
	 */
	public static NetworkInfo getActiveNetworkInfo2(Context context ) {
		// The context must be non-null here; the null result for no active network is passed
		// through unchanged.
		final ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		final NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();

		return activeNetwork;
		

	}
}
