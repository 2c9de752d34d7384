/*
 * Owns at most one upload task at a time and keeps it in step with the cached release item. The
 * constructor rebuilds a task from the cache, so a pending item outlives a restart. Adding,
 * retrying and removing all act on the working task. A success callback clears both the task and
 * the cache entry.
 */
package com.iflytek.phoneshow.upload;

import android.content.Context;

import com.iflytek.common.util.log.Logger;
import com.iflytek.phoneshow.api.PhoneShowAPIImpl;

public class PicUploadMgr implements OnUploadTaskListener{
	private static PicUploadMgr mRingShowMgr;
	private Context mContext;
	private IUploadTask mWorkingTask;
	public static int mNotifyId = 20150;
	private PicUploadMgr(){
		mContext = PhoneShowAPIImpl.getApplicationContext();
		restoreRingShowTask();
	}
	
	public synchronized static PicUploadMgr getInstance(){
		if(mRingShowMgr == null){
			mRingShowMgr = new PicUploadMgr();
		}
		return mRingShowMgr;
	}

	/**
	 * 从cache恢复
	 */
	private void restoreRingShowTask(){
		PicUploadItem ringShowItem = PSUploadCacheHelper.getReleaseRingShowData();
		if (ringShowItem != null) {
			// The restored task is created but not started. retryWorkingTask starts it if its
			// state is not RUNNING.
			mWorkingTask = new PicUploadTask(mContext, ringShowItem, this, mNotifyId);
		}
	}
	
	public boolean addTask(PicUploadItem item){
		boolean result = false;
		if (!hasTask()) {
			mWorkingTask = new PicUploadTask(mContext, item, this, mNotifyId);
			mWorkingTask.startTask();
			result = true;
		} else {
			Logger.getDefaultLogger().error("RingShowMgr", "RingShow 当前有任务 不可能添加啊，有bug");
		}
		return result;
	}
	
	public boolean hasTask() {
		return mWorkingTask != null;
	}
	
	public PSTaskState getWorkingTaskState() {
		return hasTask() ? mWorkingTask.getState() : null;
	}
	
	public void retryWorkingTask() {
		if (mWorkingTask != null && mWorkingTask.getState() != PSTaskState.RUNNING) {
			mWorkingTask.startTask();
		}
	}
	
	public void removeWorkingTask() {
		if (mWorkingTask != null) {
			mWorkingTask.stopTask();
			PSUploadCacheHelper.clearReleaseRingShowData();
			mWorkingTask = null;
		}
	}
	
	@Override
	public void onTaskSuccess(IUploadTask task) {
		// Compared by identity, so a callback from a task already removed or replaced leaves the
		// current one alone.
		if (mWorkingTask == task) {
			Logger.getDefaultLogger().error("RingShowMgr", "TaskSuccess remove task");
			PSUploadCacheHelper.clearReleaseRingShowData();
			mWorkingTask = null;
		}
	}

	@Override
	public void onTaskError(IUploadTask task) {
		
	}

	
}
