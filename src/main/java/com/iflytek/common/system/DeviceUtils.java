/*
 * Reads the Wi-Fi MAC address, first from the "wlan0" network interface. If that gives nothing or
 * throws, it falls back to the WifiManager's connection info, and returns null when both fail.
 */
package com.iflytek.common.system;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceUtils {

	/**
	 * MAC address of the Wi-Fi interface as "aa:bb:cc:dd:ee:ff"; null when none can be read.
	 */
	public static String getMacAddress(Context context) {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (!"wlan0".equalsIgnoreCase(nif.getName())) {
					continue;
				}
				byte[] mac = nif.getHardwareAddress();
				if (mac == null || mac.length == 0) {
					// When wlan0 has no address, the other interfaces are not tried; only the
					// WifiManager fallback remains.
					break;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					// Two lower-case hex digits per byte, joined by colons: the bytes 0x0A, 0xFF
					// give "0a:ff".
					sb.append(String.format("%02x", b & 0xff));
				}
				return sb.toString();
			}
		} catch (Exception e) {
		}
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			return info == null ? null : info.getMacAddress();
		} catch (Exception e) {
			return null;
		}
	}
}
