/*
 * Keeps an ordered list of app download tasks and runs them one at a time. addTask or
 * addKuringAppTask appends a task and starts it only if nothing is downloading, and the
 * TaskListener callbacks start the next task in list order when one finishes or fails. Each task
 * gets an id from nextTaskId that also serves as its notification id. For numeric app ids, the
 * first add sends a request counting the download, and a SharedPreferences flag keyed by app id
 * stops it from being sent again once it succeeds. Completion opens the package installer on the
 * saved file.
 */
package com.iflytek.http.appdownload;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.updateAppDownloadTimes.UpdateDownloadTimesRequest;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FileNameHelper;
import com.iflytek.common.util.ParseUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * @ClassName: DownloadAppMgr.java
 * @Description: 下载APP管理类
 * 
 */
public class DownloadAppMgr implements DownloadTask.TaskListener {

	/**
	 * Incremented once per added task and never reused within this manager, so each task's
	 * notification id differs; 10000 is only the first value handed out.
	 */
	private int nextTaskId = 10000;
	/**
	 * Created lazily by the add methods; stopAll, installApp and removeTask dereference it, so one
	 * of the add methods must have run first.
	 */
	private ArrayList<DownloadTask> tasks;
	/**
	 * The task most recently started; the add methods check its status to decide whether a new
	 * task starts now or waits in the list.
	 */
	private DownloadTask currentTask;

	private Context context;

	public DownloadAppMgr(Context context) {
		this.context = context;
	}

	/**
	 * 添加下载任务
	 * 
	 * @param appItem
	 * @return
	 */
	public int addTask(AppItem appItem) {

		if (tasks == null) {
			tasks = new ArrayList<DownloadTask>();
		}

		if (tasks.size() > 0) {
			for (DownloadTask task : tasks) {
				// Matching is case-insensitive on app id, and at most one earlier task per id is
				// replaced.
				if (!task.getInfo().appId.equalsIgnoreCase(appItem.mAppId)) {
					continue;
				}
				int status = task.getStatus();
				// A queued task also counts here, because DownloadInfo starts every task as
				// STATUS_PAUSE; re-adding a queued or running app therefore returns -1.
				if (status == DownloadInfo.STATUS_DOWN || status == DownloadInfo.STATUS_PAUSE) {
					return -1;
				}
				task.halt();
				// The break right after this removal means the loop never touches the list again
				// once it has changed.
				tasks.remove(task);
				break;
			}
		}

		DownloadInfo info = new DownloadInfo(appItem.mAppId, appItem.mAppName, FileNameHelper.getDownloadUrl(context, appItem.mLinkUrl), null);
		DownloadTask task = new DownloadTask(context, info, this, nextTaskId);

		MyApplication.getInstance().addNotificationId(nextTaskId);
		nextTaskId++;

		tasks.add(task);
		if (!isAppRecorded(info.appId)) {
			reportDownloadTimes(info.appId);
		}

		// A new task starts only when no download is active; otherwise it waits and is started by
		// startNextAfter or onTaskFailed when the task before it in the list ends.
		if (currentTask == null || currentTask.getStatus() != DownloadInfo.STATUS_DOWN) {
			currentTask = task;
			task.start();
		}

		return 0;

	}

	/**
	 * 添加酷音APP更新下载任务
	 * 
	 * @param linkUrl
	 * @return
	 */
	public int addKuringAppTask(String linkUrl) {

		// Same flow as addTask with a fixed app id; reportDownloadTimes skips this id, so no
		// download count is sent for it.
		AppItem appItem = new AppItem();
		appItem.mAppId = "kuringapp";
		appItem.mLinkUrl = linkUrl;
		appItem.mAppName = MyApplication.appName;

		if (tasks == null) {
			tasks = new ArrayList<DownloadTask>();
		}

		if (tasks.size() > 0) {
			for (DownloadTask task : tasks) {
				if (!task.getInfo().appId.equalsIgnoreCase(appItem.mAppId)) {
					continue;
				}
				int status = task.getStatus();
				if (status == DownloadInfo.STATUS_DOWN || status == DownloadInfo.STATUS_PAUSE) {
					return -1;
				}
				task.halt();
				tasks.remove(task);
				break;
			}
		}

		DownloadInfo info = new DownloadInfo(appItem.mAppId, appItem.mAppName, FileNameHelper.getDownloadUrl(context, appItem.mLinkUrl), null);
		DownloadTask task = new DownloadTask(context, info, this, nextTaskId);

		MyApplication.getInstance().addNotificationId(nextTaskId);
		nextTaskId++;

		tasks.add(task);
		if (!isAppRecorded(info.appId)) {
			reportDownloadTimes(info.appId);
		}

		if (currentTask == null || currentTask.getStatus() != DownloadInfo.STATUS_DOWN) {
			currentTask = task;
			task.start();
		}

		return 0;

	}

	/**
	 * 停止所有任务
	 * 
	 */
	public void stopAll() {
		if (tasks.size() > 0) {
			for (DownloadTask task : tasks) {
				// cancel stops the worker and deletes an unfinished file; pause then clears the
				// running flag and removes the notification.
				task.cancel();
				task.pause();
			}
		}
	}

	/**
	 * 安装应用
	 * 
	 * @param appId
	 *            包名
	 */
	public void installApp(String appId) {
		if (tasks.size() > 0) {
			for (DownloadTask task : tasks) {
				if (!task.getInfo().appId.equalsIgnoreCase(appId)) {
					continue;
				}

				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				// Every task matching the id is handled, since the loop doesn't break: each
				// launches the installer on its localPath and is halted, and all of them stay in
				// the list.
				intent.setDataAndType(Uri.fromFile(new File(task.getInfo().localPath)), "application/vnd.android.package-archive");
				context.startActivity(intent);
				task.halt();
			}
		}
	}

	/**
	 * 移除任务
	 * 
	 * @param appId
	 */
	public void removeTask(String appId) {
		// Removing the current task promotes the next one in the list. Example with tasks [A, B,
		// C] and A current: A is stopped, B starts and becomes current, and A is removed at its
		// index.
		if (currentTask != null && appId.equalsIgnoreCase(currentTask.getInfo().appId)) {
			currentTask.halt();
			currentTask.cancel();
			int pos = tasks.indexOf(currentTask);
			if (pos >= 0 && pos < tasks.size() - 1) {
				currentTask = tasks.get(pos + 1);
				currentTask.start();
				tasks.remove(pos);
			} else if (tasks.size() == 1) {
				currentTask = null;
				tasks.clear();
			}
		} else if (tasks.size() > 0) {
			for (DownloadTask task : tasks) {
				if (!task.getInfo().appId.equalsIgnoreCase(appId)) {
					continue;
				}
				task.cancel();
				task.halt();
				tasks.remove(task);
				break;
			}
		}
	}

	/**
	 * 通知酷音统计应用下载次数
	 */
	private void reportDownloadTimes(final String appId) {

		// 过滤掉非酷音应用
		int id = ParseUtil.parseInt(appId, -1);
		// parseInt falls back to -1, so only app ids that parse as integers are reported.
		if (id == -1 || "kuringapp".equals(appId)) {
			return;
		}

		// Add for report applist used times.
		UpdateDownloadTimesRequest mRecommendduration = new UpdateDownloadTimesRequest(appId);
		RequestFactory.createRequest(mRecommendduration, new HttpRequestListener() {

			@Override
			public void onHttpRequestError(int requestCode, int errorCode, String errorInfo) {
			}

			@Override
			public void onHttpRequestCompleted(BaseResult result, int requestCode) {
				// Only a successful result marks the app; errors are ignored, so the next add for
				// this app reports again.
				if (result != null) {
					if (result.requestSuccess()) {
						// 下载统计记录成功
						markAppRecorded(appId);
					}
				}
			}

		}, mRecommendduration.getRequestType(), context);

	}

	/**
	 * 判断应用下载记录是否已发送到服务器
	 * 
	 * @param appId
	 * @return
	 */
	public boolean isAppRecorded(String appId) {
		// Flags live in a private preference file with one boolean per app id, false when absent.
		SharedPreferences prefs = context.getSharedPreferences("com.iflytek.app_record", Context.MODE_PRIVATE);
		return prefs.getBoolean(appId, false);
	}

	/**
	 * 标记应用下载记录
	 * 
	 * @param appId
	 */
	public void markAppRecorded(String appId) {
		SharedPreferences prefs = context.getSharedPreferences("com.iflytek.app_record", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(appId, true);
		// commit writes synchronously, so the flag is stored by the time this returns.
		editor.commit();
	}

	@Override
	public void onTaskComplete(DownloadTask task) {
		// The next queued task is started before the installer is launched for the finished one.
		startNextAfter(task);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(task.getInfo().localPath)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	@Override
	public void onTaskProgress(DownloadTask task, String text) {
	}

	/**
	 * 开始下一项任务
	 * 
	 * @param task
	 */
	private void startNextAfter(DownloadTask task) {
		int pos = tasks.indexOf(task);
		// Nothing starts when the task is last or no longer in the list; finished tasks stay in
		// the list, so positions remain stable.
		if (pos >= 0 && pos < tasks.size() - 1) {
			DownloadTask nextTask = tasks.get(pos + 1);
			nextTask.start();
			currentTask = nextTask;
		}
	}

	@Override
	public void onTaskFailed(DownloadTask task) {
		// A failed task hands over to the one after it, just as a completed one does; a failed
		// last task stays as currentTask, but its status is no longer STATUS_DOWN, so the next add
		// starts at once.
		int pos = tasks.indexOf(task);
		if (tasks.size() > 1 && pos >= 0 && pos < tasks.size() - 1) {
			DownloadTask nextTask = tasks.get(pos + 1);
			nextTask.start();
			currentTask = nextTask;
		}
	}

}
