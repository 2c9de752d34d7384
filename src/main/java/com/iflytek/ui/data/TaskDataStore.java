/*
 * Static helpers that keep task state in a private preferences file and post one task-status
 * notification. Each task's status is stored under a key built from its id, and the latest tip
 * under one fixed key. Every notification reuses the same id, so a new one replaces the one
 * before.
 */
package com.iflytek.ui.data;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult.TaskItem;

/**
 * Colour-ring task state for the user: the latest tip text, and the notifications that tell of a
 * task's progress.
 */
public class TaskDataStore {

	private static final String PREFS = "task_data";
	private static final String KEY_TIP = "latest_tip";
	private static final String CHANNEL_ID = "task_status";
	private static final int NOTIFICATION_ID = 0x7a5c;

	private TaskDataStore() {
	}

	/** Records the status the server reported for the task. */
	public static void save(Context context, TaskItem item) {
		// The key is "task_" plus the task id, so a second report for the same task overwrites the
		// first; for example, id 42 gives the key task_42.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("task_" + item.mTaskId, item.mTaskStatus).apply();
	}

	public static void saveTip(Context context, String tip) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_TIP, tip).apply();
	}

	public static void showNotification(Context context, String ticker, String title, String text,
			PendingIntent contentIntent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Channels are required from API 26; this registers the channel on every call, and its
		// shown name is the title, or the channel id when the title is null.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title != null ? title : CHANNEL_ID,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// Falls back to a system icon when the application has no icon set (0), because the
		// platform requires a small icon.
		builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
				: android.R.drawable.stat_notify_more)
				.setTicker(ticker).setContentTitle(title).setContentText(text)
				.setContentIntent(contentIntent).setAutoCancel(true);
		nm.notify(NOTIFICATION_ID, builder.build());
	}
}
