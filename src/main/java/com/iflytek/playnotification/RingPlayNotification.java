/*
 * Builds and owns one ongoing notification with a custom layout showing ring name, artist, a play
 * button and a loading bar. Its content tap opens NotificationStartClientActivity. On SDK above
 * 11, the close and play views broadcast the actions that RingPlayNotificationReceiver checks.
 * updatePlayState switches between three visual states and reposts only on a change. Every post
 * and cancel uses the fixed id 3, so a new post replaces the previous one.
 */
package com.iflytek.playnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.iflytek.voiceshow24.R;

public class RingPlayNotification {
	private Notification notification;
	private NotificationManager notificationManager;
	private Context context;
	public RemoteViews remoteViews;
	// -1: not set, 0: stopped, 1: loading, 2: playing
	private int currentState = -1;
	
	public RingPlayNotification(Context context, String ringname, String author) {
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.context = context;
		initViews(ringname, author);
		buildNotification(ringname);
	}
	
	private void initViews(String ringname, String author) {
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_ringplay_layout);
		remoteViews.setTextViewText(R.id.ringname, ringname);
		remoteViews.setTextViewText(R.id.author, author);
		remoteViews.setImageViewResource(R.id.play_btn, R.drawable.btn_play_start);
		remoteViews.setViewVisibility(R.id.play_btn, View.VISIBLE);
		remoteViews.setViewVisibility(R.id.play_loadingbar, View.GONE);
		
		// Reset to -1 so the first updatePlayState call always applies and posts.
		currentState = -1;
	}
	
	private void buildNotification(String ticker) {
		notification = new Notification();
		notification.icon = R.drawable.icon_small;
		notification.tickerText = ticker;
		notification.when = System.currentTimeMillis();
		// ONGOING_EVENT keeps the user from swiping or clearing it.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.contentView = remoteViews;
		Intent notificationIntent = new Intent(context, NotificationStartClientActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across instances.
		PendingIntent contentItent = PendingIntent.getActivity(context, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentItent;
		// Buttons are wired only above SDK 11; older systems get texts and the content tap only.
		if (Build.VERSION.SDK_INT > 11) {
			Intent intentdismiss = new Intent();
			intentdismiss.setAction("RPNReceiver.logoutclient");
			// Distinct request codes 1 and 2 keep close and play as separate PendingIntents;
			// CANCEL_CURRENT replaces any earlier one.
			PendingIntent dismissIntent = PendingIntent.getBroadcast(context, 1,intentdismiss, PendingIntent.FLAG_CANCEL_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.logout_client,dismissIntent);

			Intent intentplay = new Intent();
			intentplay.setAction("RPNReceiver.play");
			PendingIntent playIntent = PendingIntent.getBroadcast(context, 2,intentplay, PendingIntent.FLAG_CANCEL_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.play_btn,playIntent);
			remoteViews.setOnClickPendingIntent(R.id.play_loadingbar,playIntent);
		}
	}
	
	/**
	 * Not posted here; the new texts appear on the next postNotification.
	 */
	public void updateTexts(String ringname, String author) {
		if(notification != null) {
			remoteViews.setTextViewText(R.id.ringname, ringname);
			remoteViews.setTextViewText(R.id.author, author);
		}
	}
	
	public void updatePlayState(boolean loading, boolean playing) {
		if(notification != null) {
			if(loading) {
				// Each branch returns early when already in that state and skips the repost.
				// Example: two playing updates in a row post once.
				if(currentState == 1) return;
				remoteViews.setViewVisibility(R.id.play_btn, View.GONE);
				remoteViews.setViewVisibility(R.id.play_loadingbar, View.VISIBLE);
				currentState = 1;
			} else {
				remoteViews.setViewVisibility(R.id.play_btn, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.play_loadingbar, View.GONE);
				if(playing) {
					if(currentState == 2) return;
					// contentView is the same remoteViews object assigned in buildNotification.
					notification.contentView.setImageViewResource(R.id.play_btn, R.drawable.btn_play_stop);
					currentState = 2;
				} else {
					if(currentState == 0) return;
					notification.contentView.setImageViewResource(R.id.play_btn, R.drawable.btn_play_start);
					currentState = 0;
				}
				
			}

			postNotification();
		}
		
	}
	public void postNotification() {
		if (notificationManager != null) {
			// Refreshing when on each post keeps the timestamp current.
			notification.when = System.currentTimeMillis();
			notificationManager.notify(3, notification);
		}
	}
	public void cancelNotification() {
		if(notificationManager!= null) {
			notificationManager.cancel(3);
		}
	}
}
