/*
 * On connectivity broadcasts, reads the connected network type from NetworkState and logs it
 * together with the no-connectivity extra. It then either refreshes or clears the proxy held by
 * ProxyManager.
 */
package com.iflytek.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * 
 * 监听网络改变
 * 
 */
public class NetworkChangedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			//获取网络类型
			int iInfoType = NetworkState.getInstance(context).getConnectedNetworkType();
			LogUtil.logError( "jsmith", "android.net.conn.CONNECTIVITY_CHANGE: " + iInfoType);
			
			boolean bNoConnectivity = intent.getBooleanExtra(
			ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			LogUtil.logError( "mbrown", "网络状态：" + !bNoConnectivity);
			// Type 0 refreshes the proxy's network type and type 1 clears the proxy; any other
			// value leaves the proxy unchanged.
			switch(iInfoType) {
				case 0: 
					
					ProxyManager.getInstance(context).updateNetworkType();
					break;
				case 1:
					
					ProxyManager.getInstance(context).clearProxy();
					
					break;
			}	
		}
		
	}

}
