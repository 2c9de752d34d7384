/*
 * Handles the two broadcasts from the notification's buttons. Play toggles playback directly once
 * the manager has a play request, and otherwise forwards a local "RPNReceiver.post_play"
 * broadcast. Close stops downloads, cancels notifications, dismisses the ring notification and
 * finishes activities. Half a second later it sends "destroy_activity".
 */
package com.iflytek.playnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ActionStatistics;

public class RingPlayNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		
		String action = intent.getAction();
		if("RPNReceiver.play".equals(action)) {
			ActionStatistics.onEvent(MyApplication.getInstance(), "playnotification_click_play");
			if(RingPlayAtNotificationManager.getInstance().isPlayRequested()) {
				// The -1, 0 or 1 result is ignored.
				RingPlayAtNotificationManager.getInstance().playCurrent();
			} else {
				Intent intent1 = new Intent();
				intent1.setAction("RPNReceiver.post_play");
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
			}
		} else if("RPNReceiver.logoutclient".equals(action)) {
			ActionStatistics.onEvent(MyApplication.getInstance(), "playnotification_click_close");
			KuRingManagerService.stopDownloadTask(MyApplication.getInstance());
			MyApplication.getInstance().cancelNotifications();
			RingPlayAtNotificationManager.getInstance().dismissNotification();
			MyApplication.getInstance().finishActivities();
			// The no-argument Handler uses the receiving thread's looper; the runnable fires 500
			// ms after the cleanup calls above return.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent("destroy_activity");
					// Uses context.sendBroadcast, a system-wide broadcast, unlike the local one
					// sent for play.
					context.sendBroadcast(intent);
				}
			}, 500);
			
		}

	}
	
	
}
