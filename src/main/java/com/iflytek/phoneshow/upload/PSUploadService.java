/*
 * Receives picture-upload commands as Intents in an Android service. The static starters pack a
 * command into an Intent and start the service. onStartCommand dispatches on the task type, and
 * handleRingShowUpload hands the work to the PicUploadMgr singleton, which owns the single working
 * task.
 */
package com.iflytek.phoneshow.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.iflytek.common.util.log.Logger;

public class PSUploadService extends Service{
	private LocalSMSServiceBinder mLocalBinder = new LocalSMSServiceBinder();
	private static final String RELEASE_RINGSHOW = "release_ringshow";
	public static final String RETRY_RINGSHOW_UUID = "retry_ringshow_uuid";
	public static final String RM_RINGSHOW_UUID = "rm_ringshow_uuid";
	public static final String TASK_TYPE = "task_type";
	
	public static final int TASK_UPLOAD_SHOW = 1;



	public static final void uploadShow(Context context, PicUploadItem ringShowItem) {
		Intent intent = new Intent(context, PSUploadService.class);
		intent.putExtra(RELEASE_RINGSHOW, ringShowItem);
		intent.putExtra(TASK_TYPE, TASK_UPLOAD_SHOW);
		context.startService(intent);
	}

	/**
	 * Acts on the kept task: key is RETRY_RINGSHOW_UUID (start it again) or RM_RINGSHOW_UUID (drop it).
	 */
	public static final void keptShow(Context context, String key) {
		Intent intent = new Intent(context, PSUploadService.class);
		// handleRingShowUpload checks only that this key is present, not the 0L value stored under
		// it.
		intent.putExtra(key, 0L);
		intent.putExtra(TASK_TYPE, TASK_UPLOAD_SHOW);
		context.startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mLocalBinder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.getDefaultLogger().error("jianzhang", " UploadService onCreate ");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.getDefaultLogger().error("jianzhang", " UploadService onStartCommand ");
		// START_STICKY lets the system restart the service with a null intent, which is why this
		// check is needed. Unknown or missing task types are ignored.
		if (intent != null) {
			int taskType = intent.getIntExtra(TASK_TYPE, -1);
			switch (taskType) {
				case TASK_UPLOAD_SHOW: {
					handleRingShowUpload(intent);
					break;
				}
				default:
					break;
			}
		}
		return START_STICKY;
	}
	
	private boolean handleRingShowUpload(Intent intent) {
		boolean result = false;
		// Checked in this order, so if an intent carries several keys, remove wins over retry and
		// both win over a new item.
		if (intent.hasExtra(RM_RINGSHOW_UUID)) {
			PicUploadMgr.getInstance().removeWorkingTask();
			result = true;
		} else if (intent.hasExtra(RETRY_RINGSHOW_UUID)) {
			PicUploadMgr.getInstance().retryWorkingTask();
			result = true;
		} else if (intent.hasExtra(RELEASE_RINGSHOW)) {
			PicUploadItem item = (PicUploadItem)intent.getSerializableExtra(RELEASE_RINGSHOW);
			PicUploadMgr.getInstance().addTask(item);
			result = true;
		}
		return result;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Lets components bound in the same process get the service object directly.
	 */
	public class LocalSMSServiceBinder extends Binder {

		public PSUploadService getSMSService() {
			return PSUploadService.this;
		}
	}
}
