/*
 * Collects device and app identifiers once in init, then wraps each batch of statistic records in
 * a single JSON string with a common header. buildLogBody reads the fields that init fills, so
 * init has to run first. The logged-in user and the network type are not cached; they are read
 * again on every build.
 */
package com.iflytek.ui;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.bli.BliManager;
import com.iflytek.common.system.DeviceUtils;
import com.iflytek.common.system.NetworkUtils;
import com.iflytek.common.system.PermissionChecker;
import com.iflytek.common.util.VersionUtil;
import com.iflytek.kystatistic.GlobalConfig;
import com.iflytek.kystatistic.domain.BaseStat;
import com.iflytek.phoneshow.api.PhoneShowAPIImpl;
import com.iflytek.phoneshow.module.user.MatrixUser;
import com.iflytek.phoneshow.module.user.UserManager;

import java.util.ArrayList;

public class DeviceLogBuilder implements GlobalConfig.LogBuilder {
	private Context appContext;
	private String userAgent;
	private String appVersion;
	private String imsi;
	private String imei;
	private String macAddress;
	private String androidId;

	public void init(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// IMSI and IMEI are read only when phone-state permission is granted. Without it they stay
		// null and go into every header as null.
		if (PermissionChecker.hasPhoneStatePermission(context)) {
			this.imsi = tm.getSubscriberId();
			this.imei = tm.getDeviceId();
		}

		// Produces "MANUFACTURER|MODEL|PRODUCT|Android" with the release appended directly, with
		// no separator, e.g. "...|Android9".
		StringBuilder userAgentBuilder = new StringBuilder();
		userAgentBuilder.append(android.os.Build.MANUFACTURER).append("|").append(android.os.Build.MODEL).append("|").append(android.os.Build.PRODUCT).append("|Android")
				.append(android.os.Build.VERSION.RELEASE);
		this.userAgent = userAgentBuilder.toString();

		this.appVersion = VersionUtil.getAppVersionName(context, context.getPackageName());
		this.macAddress = DeviceUtils.getMacAddress(context);

		// Only the application context is stored, for the later Wi-Fi check. The other values are
		// read from the context passed in and are not refreshed afterwards.
		this.appContext = context.getApplicationContext();

		this.androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
	}

	@Override
	public String buildLogBody(ArrayList<BaseStat> stats) {
		// Stays null if building fails, so the caller gets null instead of an exception.
		String log = null;

		try {
			JSONArray levelArray = new JSONArray();

			// Null or empty stats give an empty "log" array, and the common "cm" block is still
			// built.
			if (stats != null && !stats.isEmpty()) {
				levelArray.addAll(stats);
			}

			JSONObject cmObject = new JSONObject();
			// acc, acctp and aid are added only when UserManager returns user info. Otherwise
			// those keys are left out entirely.
			MatrixUser userInfo = UserManager.getInstance(PhoneShowAPIImpl.getApplicationContext()).getUserInfo();
			if(userInfo!=null){
				cmObject.put("acc", userInfo.phone);
				cmObject.put("acctp", "1");
				cmObject.put("aid", userInfo.userid);
			}
			cmObject.put("di", androidId);
			cmObject.put("imsi", imsi);
			cmObject.put("imei", imei);
			cmObject.put("ops", "2");
			cmObject.put("apv", appVersion);
			cmObject.put("mac", macAddress);
			cmObject.put("ua", userAgent);
			cmObject.put("appcode", BliManager.getInstance().getAppCode());
			cmObject.put("osid", "Android");

			// "net" is "2" when Wi-Fi is connected and "3" in every other case, including no
			// connection at all.
			if (NetworkUtils.isWifiConnected(appContext)) {
				cmObject.put("net", "2");
			} else {
				cmObject.put("net", "3");
			}

			// The final shape is {"cm": {header fields}, "log": [stat records]}.
			JSONObject mainObject = new JSONObject();

			mainObject.put("cm", cmObject);
			mainObject.put("log", levelArray);

			log = mainObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		return log;
	}

}
