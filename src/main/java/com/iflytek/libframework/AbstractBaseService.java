package com.iflytek.libframework;

import android.app.Service;
import android.content.Intent;
import android.util.Log;

/**
 * Base of the app's long-running services: logs the life cycle under the name the subclass gives.
 */
public abstract class AbstractBaseService extends Service {

	private static final String TAG = "BaseService";

	/**
	 * 服务名称, used in the life-cycle log
	 */
	protected abstract String getServiceName();

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, getServiceName() + " onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, getServiceName() + " onStartCommand " + (intent == null ? null : intent.getAction()));
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, getServiceName() + " onDestroy");
		super.onDestroy();
	}
}
