/*
 * When push is enabled, init() reads the interval from the application's configs result, so that
 * result must already be loaded by then.
 */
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
	private Context appContext;

	public static synchronized StartupHelper getInstance() {
		if (instance == null) {
			instance = new StartupHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// The push manager is built on first use or when a different application context arrives;
		// otherwise the same one is reused.
		if (localPushManager == null || appContext != context.getApplicationContext()) {
			appContext = context.getApplicationContext();
			localPushManager = new LocalPushManager(appContext);
		}
		// The use time is saved on every start, whether or not push is enabled.
		localPushManager.saveLatestUseTime();
		QueryConfigsResult configs = MyApplication.getInstance().getConfigsResult();
		if (localPushManager.isPushEnabled()) {
			// The interval is in seconds; with push disabled, any armed alarm is cancelled
			// instead.
			localPushManager.scheduleInSeconds(configs.mLocalPushConfig.interval);
		} else {
			localPushManager.cancelAlarm();
		}
	}
}
