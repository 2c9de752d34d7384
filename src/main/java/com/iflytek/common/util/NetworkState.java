/*
 * Lazily creates one shared instance that holds the connectivity manager, then reports which
 * connected network type to use, favoring Wi-Fi.
 */
package com.iflytek.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * classname:NetworkState describe:获取网络连接状态
 */
public class NetworkState {
	private static NetworkState instance = null;
	private ConnectivityManager connectivityManager;
	private NetworkInfo activeNetworkInfo;

	/**
	 * 获取实例
	 * 
	 * @param context
	 * @return
	 */
	public static NetworkState getInstance(Context context) {
		// The first caller's context builds the instance, and the context passed on later calls is
		// ignored.
		if (instance == null) {
			instance = new NetworkState(context);
		}
		return instance;
	}

	private NetworkState(Context context) {
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	}

	/**
	 * 返回当前连接的网络类型
	 * 
	 * @return type<br>
	 *         在类ConnectivityManager中<br>
	 *         TYPE_MOBILE = 0<br>
	 *         TYPE_WIFI = 1<br>
	 *         标识手机数据或wifi联接网络<br>
	 *         -1表示无网络
	 */
	public  int getConnectedNetworkType() {
		int type = -1;
		NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
		if (info != null && info.length > 0) {
			for (NetworkInfo in : info) {
				if (in.isConnected()) {
					// Once Wi-Fi has been recorded, the next connected network ends the loop with
					// Wi-Fi, so Wi-Fi wins wherever it appears; otherwise the last connected type
					// is kept. For example, mobile then Wi-Fi gives 1, and Wi-Fi then mobile also
					// gives 1.
					if (type == ConnectivityManager.TYPE_WIFI) {
						return type;
					}
					type = in.getType();
				}
			}
		}

		return type;
	}
}
