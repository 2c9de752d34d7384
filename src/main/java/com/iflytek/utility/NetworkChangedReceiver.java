package com.iflytek.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.iflytek.common.system.ConnectivityHelper;

/**
 * 网络连接状态监听
 */
public class NetworkChangedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Only connectivity changes are handled. The type comes from ConnectivityHelper, not the
		// intent. The no-connectivity flag is only logged, and types other than mobile and wifi
		// produce no callback.
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// 当前网络类型
			ConnectivityHelper checker = ConnectivityHelper.getInstance(context);
			final int type = checker.getNetworkType();
			Logger.log("liangma", "android.net.conn.CONNECTIVITY_CHANGE: " + type);
			// 当前设备是否已连网
			boolean noConnected = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			Logger.log("fgtian", "网络状态：" + (!noConnected));
			switch (type) {
			case ConnectivityManager.TYPE_MOBILE:
				// 当前使用移动网络
				NetworkStatusHandler.getInstance(context).onMobileConnected();
				break;
			case ConnectivityManager.TYPE_WIFI:
				// 当前使用无线网络
				NetworkStatusHandler.getInstance(context).onWifiConnected();
				break;
			default:
				break;
			}
		}
	}
}
