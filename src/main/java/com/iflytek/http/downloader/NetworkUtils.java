/*
 * Reports connectivity by asking ConnectivityManager about the Wi-Fi network first and the mobile
 * network second.
 */
package com.iflytek.http.downloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {     
        
    	ConnectivityManager cm = (ConnectivityManager) context  
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    	
    	// True unless neither Wi-Fi nor mobile is connected; any other network type counts as no
    	// network.
    	boolean isConnected = true;
    	NetworkInfo net = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	if(net != null && net.isConnected())	{
    		// 网络可用
    	} else {
    		
    		net = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    		if (net != null && net.isConnected()) {
    				} else {
    					isConnected = false;
    				}
    	}
        return isConnected;
    } 
    
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Returns ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, or -1 when neither is connected;
		// Wi-Fi wins when both are.
		int netType = -1;
		NetworkInfo net = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (net != null && net.isConnected()) {
			netType = ConnectivityManager.TYPE_WIFI;
		} else {
			net = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (net != null && net.isConnected()) {
				netType = ConnectivityManager.TYPE_MOBILE;
			}
		}

		return netType;
	}    
}
