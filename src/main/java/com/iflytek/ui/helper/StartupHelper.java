package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ui.MyApplication;

/**
 * Work done once the app is started by the user: the use time is noted and the local "use the
 * app" reminder is armed for the configured interval after it.
 */
public class StartupHelper {
	private static StartupHelper instance;
	private LocalPushManager localPushManager;

	public static synchronized StartupHelper getInstance() {
		if (instance == null) {
			instance = new StartupHelper();
		}
		return instance;
	}

	public void init(Context context) {
		if (localPushManager == null) {
			localPushManager = new LocalPushManager(context.getApplicationContext());
		}
		localPushManager.saveLatestUseTime();
		QueryConfigsResult configs = MyApplication.getInstance().getConfigsResult();
		if (localPushManager.isPushEnabled()) {
			localPushManager.scheduleInSeconds(configs.mLocalPushConfig.interval);
		} else {
			localPushManager.cancelAlarm();
		}
	}
}
