package com.iflytek.phoneshow.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.iflytek.framework.http.ServerSettings;
import com.iflytek.phoneshow.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The module's state inside one process: the app context and the host app's info.
 */
public class PhoneShowAPIImpl {

	public static final List<Activity> activitieList = new ArrayList<Activity>();

	private static Context sContext;
	private static IAppInfo sAppInfo;

	static void init(Context context, IAppInfo appInfo) {
		sContext = context.getApplicationContext();
		sAppInfo = appInfo;
	}

	public static Context getApplicationContext() {
		return sContext;
	}

	/**
	 * The phone-show server comes from the app's server setting.
	 */
	public static String getBaseUrl() {
		return ServerSettings.get("phoneshow.base_url");
	}

	public static String getAppid() {
		return sAppInfo == null ? null : sAppInfo.getAppId();
	}

	public static String getChannelId() {
		return sAppInfo == null ? null : sAppInfo.getChannelId();
	}

	public static String getProductId() {
		return sAppInfo == null ? null : sAppInfo.getProductId();
	}

	public static String getAn() {
		return sAppInfo == null ? null : sAppInfo.getAn();
	}

	public static boolean supportLogin() {
		return sAppInfo != null && sAppInfo.supportLogin();
	}

	public static void login(Context context) {
		if (sAppInfo != null) {
			sAppInfo.loginImpl(context);
		}
	}

	public static boolean isPkgInstalled(String pkgName) {
		try {
			PackageInfo info = sContext.getPackageManager().getPackageInfo(pkgName, 0);
			return info != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Whether another installed app also listens to the phone state and may draw over other apps,
	 * i.e. may put its own show over the incoming call.
	 */
	public static boolean getHaveOtherPhoneShow() {
		PackageManager pm = sContext.getPackageManager();
		List<ResolveInfo> receivers = pm.queryBroadcastReceivers(new Intent("android.intent.action.PHONE_STATE"), 0);
		if (receivers == null) {
			return false;
		}
		for (ResolveInfo info : receivers) {
			if (info.activityInfo == null) {
				continue;
			}
			ApplicationInfo app = info.activityInfo.applicationInfo;
			String pkg = info.activityInfo.packageName;
			if (pkg == null || pkg.equals(sContext.getPackageName())
					|| (app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
				continue;
			}
			try {
				PackageInfo pi = pm.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
				if (pi.requestedPermissions != null) {
					for (String perm : pi.requestedPermissions) {
						if (android.Manifest.permission.SYSTEM_ALERT_WINDOW.equals(perm)) {
							return true;
						}
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				// uninstalled meanwhile
			}
		}
		return false;
	}

	public static boolean isPhoneShowWindowDraggable() {
		return AppPreferences.instance(sContext).getBoolean(
				AppPreferences.PreferenceKey.IS_PHONE_SHOW_WINDOW_DRAGGABLE, true);
	}

	public static boolean isPhoneShowWindowDragScreenLimit() {
		return AppPreferences.instance(sContext).getBoolean(
				AppPreferences.PreferenceKey.IS_PHONE_SHOW_WINDOW_DRAG_SCREEN_LIMIT, true);
	}
}
