/*
 * Builds and posts the status-bar notification for one download, with every stage sharing one
 * RemoteViews layout that holds the app name, a progress bar and a delete button. The constructor
 * prepares a queued notification without posting it. updateProgress swaps in a starting
 * notification on its first call and then redraws the bar, while showFailed or showComplete cancel
 * the old notification and post a final one. Each stage wraps the same RemoteViews in a new
 * Notification, so text and visibility set earlier carry over. Taps go to KuRingManagerService,
 * with an app id extra asking it to remove or install.
 */
package com.iflytek.http.appdownload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.iflytek.ui.KuRingManagerService;
import com.iflytek.voiceshow24.R;

public class DownloadNotification2 {
	public RemoteViews remoteViews;
	public Notification notification;
	/**
	 * Used both as the notify and cancel id and as the PendingIntent request code, so each
	 * download's intents stay distinct.
	 */
	public int notificationId = 0;
	public int errorCount = 0;
	private int progress = 0;
	private int maxProgress = 0;
	private Intent removeIntent = null;
	public Context context;
	public String title;
	public int totalSize;
	public int initialProgress;
	public String appId;

	public NotificationManager notificationManager;

	public DownloadNotification2(Context context, String title, int progress,
			int totalSize, int notificationId, String appId) {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.context = context;
		this.title = title;
		this.initialProgress = progress;
		this.totalSize = totalSize;
		this.notificationId = notificationId;
		this.appId = appId;
		this.setupRemoteViews(title, progress);
	}

	private void setupRemoteViews(String title, int progress) {
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_item_layout);
		remoteViews.setTextViewText(R.id.appName, title);
		// setProgressBar takes max before progress; with 0 passed as max, the bar starts empty
		// until updateProgress sets a real maximum.
		remoteViews.setProgressBar(R.id.appDownLoadProgress, progress, 0, false);
		remoteViews.setImageViewResource(R.id.removeDownLoadTask, R.drawable.btn_del_noti);
		this.showQueued(notificationId);
	}

	public void updateProgress(int progress, int maxProgress) {
		// maxProgress stays 0 until the first update, so only that first call replaces the queued
		// notification with the starting one.
		if (this.maxProgress == 0) {
			this.showStarting();
		}
		this.progress = progress;
		this.maxProgress = maxProgress;
		// Writes into the shared RemoteViews through contentView, then reposts under the same id
		// to refresh the shown notification.
		notification.contentView.setProgressBar(R.id.appDownLoadProgress, maxProgress, progress, false);
		this.postNotification();
	}

	private void showQueued(int notificationPosition) {
		String msg = title + "\u52a0\u5165\u4e0b\u8f7d\u961f\u5217";
		long when = System.currentTimeMillis();
		notification = new Notification(R.drawable.icon_small, msg, when);
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.contentView = remoteViews;
		Intent intent = new Intent(context, KuRingManagerService.class);
		// Request code 0 with FLAG_UPDATE_CURRENT; this tap intent just opens the service and
		// carries no app id.
		PendingIntent contentIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
	}

	private void showStarting() {
		String msg = title + "\u5f00\u59cb\u4e0b\u8f7d";
		long when = System.currentTimeMillis();
		notification = new Notification(R.drawable.icon_small, msg, when);
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.contentView = remoteViews;
		Intent intent = new Intent(context, KuRingManagerService.class);
		PendingIntent contentIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
	}

	public void setRemoveTarget(Class<?> resultClass) {
		// Above API 11 the delete button gets its own click intent carrying rm_appid; on older
		// versions the button is hidden and tapping the whole notification opens resultClass
		// instead.
		if (Build.VERSION.SDK_INT > 11) {
			Intent removeIntent = new Intent(context, resultClass);
			removeIntent.putExtra("rm_appid", appId);
			// FLAG_CANCEL_CURRENT with notificationId as request code replaces any earlier intent
			// for this download only.
			PendingIntent rmIntent = PendingIntent.getService(context, notificationId, removeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.removeDownLoadTask, rmIntent);
		} else {
			remoteViews.setViewVisibility(R.id.removeDownLoadTask, View.GONE);
			removeIntent = new Intent(context, resultClass);
			PendingIntent contentIntent = PendingIntent.getService(context, notificationId, removeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			notification.contentIntent = contentIntent;
		}
	}

	public void showFailed(CharSequence msg) {
		this.notificationManager.cancel(notificationId);
		long when = System.currentTimeMillis();
		notification = new Notification(R.drawable.icon_small, msg, when);
		// FLAG_AUTO_CANCEL lets a tap both send rm_appid to the service and dismiss the failure
		// notice.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		remoteViews.setViewVisibility(R.id.removeDownLoadTask, View.GONE);
		notification.contentView = remoteViews;
		Intent intent = new Intent(context, KuRingManagerService.class);
		intent.putExtra("rm_appid", appId);
		PendingIntent contentIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.contentIntent = contentIntent;
		remoteViews.setTextViewText(R.id.appName, title + "\u4e0b\u8f7d\u5931\u8d25");
		this.postNotification();
	}

	public void showComplete(CharSequence msg) {
		this.notificationManager.cancel(notificationId);
		long when = System.currentTimeMillis();
		notification = new Notification(R.drawable.icon_small, msg, when);
		// The finished notification stays ongoing; its tap sends install_appid under this
		// download's request code.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		remoteViews.setViewVisibility(R.id.removeDownLoadTask, View.GONE);
		notification.contentView = remoteViews;
		Intent intent = new Intent(context, KuRingManagerService.class);
		intent.putExtra("install_appid", appId);
		PendingIntent contentIntent = PendingIntent.getService(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.contentIntent = contentIntent;
		remoteViews.setTextViewText(R.id.appName, title + "\u4e0b\u8f7d\u5b8c\u6210");
		// Setting maxProgress first keeps updateProgress from swapping in the starting
		// notification, so it only fills the bar to 100 of 100 and posts.
		this.maxProgress = 100;
		this.updateProgress(100, 100);
	}

	public void postNotification() {
		notificationManager.notify(notificationId, notification);
	}

	public void cancelNotification() {
		notificationManager.cancel(notificationId);
	}
}
