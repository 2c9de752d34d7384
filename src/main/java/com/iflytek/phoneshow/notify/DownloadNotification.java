/*
 * Shows download progress as an ongoing notification built on a custom RemoteViews layout with a
 * title, a progress bar and a remove button. The constructor builds the views and an initial
 * notification. setProgress updates the bar and reposts it, showDownloadFailedNoti turns the same
 * views into a dismissible failure message, and remove cancels it. Every post and cancel uses the
 * single id given at construction, so each call replaces what the previous one showed.
 */
package com.iflytek.phoneshow.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.iflytek.phresanduser.R2;

/**
 * Notification that shows download progress.
 */
public class DownloadNotification {
	/**
	 * Shared by every notification this object builds, so visibility or text changes made to it
	 * carry into later posts.
	 */
	public RemoteViews mContentView;
	private Notification mNotification;
	private int mNotifyId = 0;
	private Context mContext;

	private int mMax = 0;
	private int mCur = 0;
	private NotificationManager mNotificationManager;
	private String mTitle;
	private String mTicker;

	/**
	 * @param context
	 * @param ticker
	 * @param title
	 * @param prgMax
	 *            maximum value of the progress bar
	 * @param id
	 *            notification id
	 */
	public DownloadNotification(Context context, String ticker, String title,
			int prgMax, int id) {
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mContext = context;
		mTitle = title;
		mTicker = ticker;
		mNotifyId = id;
		initViews(title, prgMax);
	}

	/**
	 * Progress starts at 0 of max and is determinate. The notification is built here so that
	 * showNotification can post before any progress arrives.
	 */
	private void initViews(String title, int max) {
		mContentView = new RemoteViews(mContext.getPackageName(),
				R2.Layout.psbase_notification_item_layout);
		mContentView.setTextViewText(R2.Id.appName, title);
		mContentView.setProgressBar(R2.Id.appDownLoadProgress, max, 0, false);
		mContentView.setImageViewResource(R2.Id.removeDownLoadTask,
				R2.Drawable.psbase_notify_clear);
		setMsgNotification();

	}

	public void setProgress(int max, int cur) {
		// Rebuilds the notification through showDownloadStartNotif while the last recorded
		// progress is 0, as on the first call. After a call with cur above 0, the existing
		// notification is reused.
		if (mCur == 0) {
			showDownloadStartNotif();
		}
		mMax = max;
		mCur = cur;

		// contentView is mContentView, so this updates the shared views before reposting under the
		// same id.
		mNotification.contentView.setProgressBar(R2.Id.appDownLoadProgress, max,
				cur, false);
		showNotification();
	}

	private void setMsgNotification() {
		// Tapping the remove button or dismissing the notification broadcasts
		// action.upgrade.cancel. FLAG_UPDATE_CURRENT keeps the existing PendingIntent for this
		// action and request code 1, updating its extras.
		Intent cancelIntent = new Intent("action.upgrade.cancel");
		PendingIntent deletePI = PendingIntent.getBroadcast(mContext, 1,
				cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mContentView.setOnClickPendingIntent(R2.Id.removeDownLoadTask, deletePI);

		mNotification = new NotificationCompat.Builder(mContext)
				.setSmallIcon(R2.Drawable.psbase_icon_small).setTicker(mTicker)
				.setWhen(System.currentTimeMillis()).setContentTitle(mTitle)
				.setContentText(null).setContentIntent(null)
				.setDeleteIntent(deletePI).setContent(mContentView).build();
		// The assignment replaces any flags set by the builder and leaves only the ongoing flag,
		// so the user cannot swipe the notification away.
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		mNotification.contentView = mContentView;
	}

	@SuppressWarnings("deprecation")
	private void showDownloadStartNotif() {
		int smallIcon = R2.Drawable.psbase_icon_small;
		long when = System.currentTimeMillis();
		// Replaces the built notification with one from the deprecated constructor. It carries
		// only the icon, ticker, time, ongoing flag and shared views.
		mNotification = new Notification(smallIcon, mTicker, when);
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		mNotification.contentView = mContentView;
	}

	/**
	 * Replaces the progress notification with a failure message.
	 * 
	 * @param tickerString
	 */
	public void showDownloadFailedNoti(CharSequence tickerString) {
		// Cancels the ongoing progress notification first, then reposts under the same id with
		// auto-cancel so that a tap dismisses it.
		mNotificationManager.cancel(mNotifyId);
		int smallIcon = R2.Drawable.psbase_icon_small;
		long when = System.currentTimeMillis();
		mNotification = new Notification(smallIcon, tickerString, when);
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;

		// Hiding these in the shared views also hides them in any later progress post from this
		// object.
		mContentView.setViewVisibility(R2.Id.removeDownLoadTask, View.GONE);
		mContentView.setViewVisibility(R2.Id.appDownLoadProgress, View.GONE);
		mNotification.contentView = mContentView;
		mNotification.tickerText = tickerString;

		mContentView.setTextViewText(R2.Id.appName, tickerString);
		showNotification();
	}

	public void showNotification() {
		mNotificationManager.notify(mNotifyId, mNotification);
	}

	public void remove() {
		mNotificationManager.cancel(mNotifyId);
	}
}
