/*
 * A singleton filled by init. getAppCode reads the package meta-data on first use and keeps the
 * answer; init clears it, so a new context is read again.
 */
package com.iflytek.bli;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Business-logic layer entry: holds the providers of the session's protocol parameters and of the
 * app/device information, and the app code from the manifest meta-data "appcode".
 */
public class BliManager {

	/** Parameters every protocol request carries. */
	public interface ParamProvider {
		String getCaller();

		String getDeviceId();

		String getUid();

		String getSid();

		String getAppKey();

		String getUserId();

		String getProtocolVersion();
	}

	/** App and device information. */
	public interface InfoProvider {
		String getAppVersion();

		String getDeviceInfo();
	}

	private static BliManager instance;

	private Context context;
	private ParamProvider paramProvider;
	private InfoProvider infoProvider;
	private String appCode;

	/**
	 * Synchronized, so concurrent first calls share one instance.
	 */
	public static synchronized BliManager getInstance() {
		if (instance == null) {
			instance = new BliManager();
		}
		return instance;
	}

	private BliManager() {
	}

	public void init(Context context, ParamProvider paramProvider, InfoProvider infoProvider) {
		// Prefers the application context, so the singleton does not keep a shorter-lived context
		// such as an Activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.paramProvider = paramProvider;
		this.infoProvider = infoProvider;
		// Resetting makes getAppCode reread the meta-data through the new context.
		this.appCode = null;
	}



	/** The manifest meta-data "appcode"; null before init or when it is absent. */
	public String getAppCode() {
		// A missing key leaves appCode null, so the lookup repeats on every call until the key is
		// found.
		if (appCode == null && context != null) {
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				if (info.metaData != null) {
					Object value = info.metaData.get("appcode");
					// String.valueOf also covers numeric meta-data; an integer value 1001 becomes
					// "1001".
					appCode = value != null ? String.valueOf(value) : null;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return appCode;
	}
}
