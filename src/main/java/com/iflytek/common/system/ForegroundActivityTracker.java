/*
 * Tracks whether the app is in the foreground through Application lifecycle callbacks. Resuming
 * any activity cancels pending messages, sets resumed and records that activity, while pausing
 * schedules a message that clears resumed after 5 seconds. When moving between activities, one
 * pauses and the next resumes within that delay, so resumed stays true. register must be called
 * with the Application before tracking starts.
 */
package com.iflytek.common.system;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.iflytek.common.util.log.Logger;

import java.lang.ref.WeakReference;

/**
 * 前台Activity跟踪器
 */

public class ForegroundActivityTracker {
	private static ForegroundActivityTracker instance;

	private boolean resumed;

	public static ForegroundActivityTracker getInstance() {
		if (instance == null) {
			instance = new ForegroundActivityTracker();
		}
		return instance;
	}

	public void register(Application application) {
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

			}

			@Override
			public void onActivityStarted(Activity activity) {

			}

			@Override
			public void onActivityResumed(Activity activity) {
				Logger.getDefaultLogger().error("生命周期检测", "onActivityResumed:" + activity.getLocalClassName());
				// Drops the pending clear message from the preceding pause, so a quick switch does
				// not mark the app as backgrounded.
				handler.removeCallbacksAndMessages(null);
				resumed = true;
				currentActivity = new WeakReference<Activity>(activity);
			}

			@Override
			public void onActivityPaused(Activity activity) {
				Logger.getDefaultLogger().error("生命周期检测", "onActivityPaused:" + activity.getLocalClassName());
				// 延迟5秒后才视为离开前台
				handler.sendEmptyMessageDelayed(0, 5000);
			}

			@Override
			public void onActivityStopped(Activity activity) {

			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {

			}
		});
	}

	/**
	 * new Handler() binds to the Looper of the thread that constructs the tracker, so getInstance
	 * must first run on a thread with a Looper, normally the main thread.
	 */
	private Handler handler = new Handler() {


		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			resumed = false;
		}
	};

	/**
	 * Weak, so the tracker does not keep a finished activity alive; it is not cleared on pause.
	 */
	public WeakReference<Activity> currentActivity;
}
