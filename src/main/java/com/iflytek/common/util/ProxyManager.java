/*
 * Keeps the JVM's HTTP proxy system properties in step with the APN proxy reported by APNMgr.
 * updateNetworkType reads the current network type and calls setProxy only when it differs from
 * the last one seen; setProxy then either writes http.proxyHost and http.proxyPort or clears them.
 */
package com.iflytek.common.util;

import android.content.Context;

import com.iflytek.common.system.APNMgr;

import java.util.Properties;

public class ProxyManager {
	private APNMgr.NetworkType networkType;

	private Context context;

	private String proxyAddress = null;

	public static ProxyManager instance = null;

	private ProxyManager(Context context) {
		this.context = context;
	}

	/**
	 * Every call runs init, so the first context passed is the one kept.
	 */
	public static ProxyManager getInstance(Context context) {
		init(context);
		return instance;
	}

	/**
	 * 初始化单例
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new ProxyManager(context);
		}
	}

	public void updateNetworkType() {
		APNMgr.NetworkType type = APNMgr.getInstance(context).getNetworkType();
		// Comparing with the stored type avoids rewriting the properties on repeated calls for the
		// same network.
		if (networkType != type) {
			networkType = type;

			setProxy();
		}
	}


	/**
	 * 设置代理
	 */
	private void setProxy() {
		if (context != null) {
			LogUtil.logDebug("debug", "setProxy");
			APNMgr.ApnProxy proxy = APNMgr.getInstance(context).getProxy();
			// A missing host or a port of zero or less counts as no proxy.
			if (proxy == null || proxy.getHost() == null || proxy.getPort() <= 0) {// 如果没有代理
				clearProxy();
				return;
			}
			Properties properties = System.getProperties();
			properties.put("proxySet", "true");
			properties.setProperty("http.proxyHost", proxy.getHost());
			properties.setProperty("http.proxyPort", String.valueOf(proxy
					.getPort()));
			LogUtil.logInfo("debug", "proxy:" + proxy.getHost());
			LogUtil.logInfo("debug", "port:" + proxy.getPort());
		} else {
			clearProxy();
			proxyAddress = null;
		}
	}

	/**
	 * 清除代理
	 */
	public void clearProxy() {
		// Resetting the type to NET means a later updateNetworkType that reports NET does not call
		// setProxy, while any other type does.
		networkType = APNMgr.NetworkType.NET;

		Properties properties = System.getProperties();
		properties.remove("http.proxyHost");
		properties.remove("http.proxyPort");
		proxyAddress=null;
	}
}
