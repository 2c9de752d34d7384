/*
 * Reports the active network's APN through the ConnectivityManager of the application context,
 * held by a lazily made singleton. getCurrentApn names the link and getNetworkType classes that
 * name as wap or net. getProxy reads the system's default proxy only for a wap name.
 */
package com.iflytek.common.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ProxyInfo;

/**
 * The access point the device is connected through, whether it is a net or a wap APN, and the
 * proxy a wap APN needs.
 */
public class APNMgr {

	public enum NetworkType {
		NET, WAP
	}

	public static class ApnInfo {
		private final String apnName;

		ApnInfo(String apnName) {
			this.apnName = apnName;
		}

		/**
		 * @return "wifi" on Wi-Fi, the lower-case APN name on a mobile network, null when not
		 *         connected
		 */
		public String getApnName() {
			return apnName;
		}
	}

	public static class ApnProxy {
		private final String host;
		private final int port;

		ApnProxy(String host, int port) {
			this.host = host;
			this.port = port;
		}

		public String getHost() {
			return host;
		}

		public int getPort() {
			return port;
		}
	}

	private static APNMgr instance;
	/**
	 * Taken from the application context, so the singleton does not hold on to the first caller's
	 * context.
	 */
	private final ConnectivityManager connectivityManager;

	private APNMgr(Context context) {
		connectivityManager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static synchronized APNMgr getInstance(Context context) {
		if (instance == null) {
			instance = new APNMgr(context);
		}
		return instance;
	}

	public ApnInfo getCurrentApn(Context context) {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			// An ApnInfo is returned even when not connected; its name is then null.
			return new ApnInfo(null);
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return new ApnInfo("wifi");
		}
		String extra = info.getExtraInfo();
		// On a mobile network the extra info carries the APN name. It is lower-cased so that the
		// later "wap" check matches whatever case the name has.
		return new ApnInfo(extra == null ? null : extra.toLowerCase());
	}

	public NetworkType getNetworkType() {
		String name = getCurrentApn(null).getApnName();
		// Any name containing "wap" counts as WAP, e.g. "xwap". "wifi", other names and a null
		// name count as NET.
		return name != null && name.contains("wap") ? NetworkType.WAP : NetworkType.NET;
	}

	/**
	 * @return the proxy of a wap APN, null on a net APN or when the network names none
	 */
	public ApnProxy getProxy() {
		if (getNetworkType() != NetworkType.WAP) {
			return null;
		}
		ProxyInfo proxy = connectivityManager.getDefaultProxy();
		// A proxy without a host is treated as no proxy.
		if (proxy == null || proxy.getHost() == null) {
			return null;
		}
		return new ApnProxy(proxy.getHost(), proxy.getPort());
	}
}
