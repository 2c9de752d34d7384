/*
 * Names the current connection and classifies its speed. Wi-Fi is detected through
 * ConnectivityHelper; otherwise the APN name from APNMgr, or the telephony network type from
 * PhoneInfoMgr, decides the label.
 */
package com.iflytek.common.system;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtils {

	public static final String[] unicomNetApns = new String[] { "3gnet",
			"uninet" };
	public static final String[] unicomWapApns = new String[] { "3gwap",
			"uniwap" };
	public static final String[] cmccNetApns = new String[] { "cmnet" };
	public static final String[] cmccWapApns = new String[] { "cmwap" };
	public static final String[] ctNetApns = new String[] { "ctnet" };
	public static final String[] ctWapApns = new String[] { "ctwap" };

	/**
	 * 获取网络连接名
	 * 
	 * @param context
	 */
	public static final String getNetworkName(Context context) {
		String network = null;


		int networkType = ConnectivityHelper.getInstance(context)
				.getNetworkType();
		if (networkType == ConnectivityManager.TYPE_WIFI) {
			network = "Wifi";
		} else {
			APNMgr.ApnInfo apn = APNMgr.getInstance(context).getCurrentApn(context);
			// Without an APN or its name, the result falls back to "Wifi", so isWifiConnected then
			// reports true.
			network = apn != null && apn.getApnName() != null ? apn.getApnName() : "Wifi";
		}

		return network;
	}

	public static final boolean isWifi(String networkName) {
		return "wifi".equalsIgnoreCase(networkName);
	}

	public static final boolean isWifiConnected(Context context) {
		return isWifi(getNetworkName(context));
	}

	/**
	 * Indexed by getNetworkType: 0 wifi, 1 2G, 2 3G.
	 */
	private static final String[] networkTypeNames = new String[] { "wifi",
			"2G", "3G" };

	public static String getNetworkTypeName(Context context) {
		int networkType = getNetworkType(context);
		return networkTypeNames[networkType];
	}

	public static int getNetworkType(Context context) {
		// Starts at 1 (2G), which is also the result for a null context or any telephony type not
		// listed below.
		int retval = 1;
		if (context != null) {
			ConnectivityHelper connHelper = ConnectivityHelper
					.getInstance(context);
			PhoneInfoMgr phoneInfoMgr = PhoneInfoMgr.getInstance(context);
			int intNetType = connHelper.getNetworkType();
			int intPhoneNet = phoneInfoMgr.getNetworkType();
			// 1 is the value of ConnectivityManager.TYPE_WIFI, so Wi-Fi wins over any telephony
			// type.
			if (intNetType == 1) {
				retval = 0;
				System.out.println("CONNECTED VIA WIFI");
			} else {
				// Each listed telephony type maps to 2. For example, LTE (13) yields 2, which
				// getNetworkTypeName reports as "3G".
				switch (intPhoneNet) {
				case 3: // UMTS
					retval = 2;
					break;
				case 8: // HSDPA
					retval = 2;
					break;
				case 9: // HSUPA
					retval = 2;
					break;
				case 10: // HSPA
					retval = 2;
					break;
				case 5: // EVDO rev 0
					retval = 2;
					break;
				case 6: // EVDO rev A
					retval = 2;
					break;
				case 12: // EVDO rev B
					retval = 2;
					break;
				case 14: // eHRPD
					retval = 2;
					break;
				case 13: // LTE
					retval = 2;
					break;
				case 15: // HSPA+
					retval = 2;
					break;
				}
			}
		}
		return retval;
	}
}
