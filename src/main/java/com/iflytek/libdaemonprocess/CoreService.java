package com.iflytek.libdaemonprocess;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service that runs DaemonTasks by class name: launchTask sends the class, the service
 * builds it with its no-argument constructor and calls doTaskAsync.
 */
public class CoreService extends Service {

	private static final String EXTRA_TASK = "task_class";

	public static void launchTask(Context context, Class<? extends DaemonTask> taskClass) {
		Intent intent = new Intent(context, CoreService.class);
		intent.putExtra(EXTRA_TASK, taskClass.getName());
		context.startService(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String name = intent != null ? intent.getStringExtra(EXTRA_TASK) : null;
		if (name != null) {
			try {
				DaemonTask task = (DaemonTask) Class.forName(name).newInstance();
				task.doTaskAsync(getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
