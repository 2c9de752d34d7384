/*
 * Acts as an invisible trampoline opened by the ring notification's content tap and by local
 * pushes. It finishes itself at once and starts the splash screen of its own package. When the
 * named manager service is running, the app's existing task is brought forward. Otherwise a fresh
 * launch is made, carrying the page id if the intent came from a local push. Local-push launches
 * are also recorded in two event logs.
 */
package com.iflytek.playnotification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ui.helper.CacheWarmupHelper;
import com.iflytek.utility.ActionStatistics;
import com.iflytek.utility.ServiceUtil;

public class NotificationStartClientActivity extends Activity {
	private String fromType;
	private static int sRequestCode = 12;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish() only schedules the end of the activity, so the rest of onCreate still runs;
		// calling it first keeps this empty screen from ever being shown.
		finish();
		Intent intent = getIntent();
		// Absent extra gives null, and equals on the constants then fails, so a plain launch is
		// chosen.
		fromType = intent.getStringExtra("from_type");
		// A running service is taken as the app being alive, so its task is reused and any page id
		// is dropped.
		if (isClientServiceRunning(this)) {
			launchMainActivityClearTop();
		} else {
			if(NotificationStartClientActivity.FROM_LOCAL_PUSH.equals(fromType)) {
				String pageid = intent.getStringExtra("local_push_pageid");
				launchMainActivityWithPageId(pageid);
			} else {
				launchMainActivity();
			}
		} 
		
		if(NotificationStartClientActivity.FROM_LOCAL_PUSH.equals(fromType)) {
			CacheWarmupHelper.getInstance().logEvent("localpushmsg","酷音使用提醒","3","");
			ActionStatistics.onEvent(this, "click_local_push");
		}
	}

	private void launchMainActivityClearTop() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClassName(getPackageName(),"com.iflytek.ui.SplashActivity");
		// With NEW_TASK, RESET_TASK_IF_NEEDED lets the system bring the existing task forward as a
		// launcher tap would, instead of stacking a new splash.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivity(intent);
	}
	
	private void launchMainActivity() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClassName(getPackageName(),"com.iflytek.ui.SplashActivity");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	private void launchMainActivityWithPageId(String pageid) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClassName(getPackageName(),"com.iflytek.ui.SplashActivity");
		// Same key that onCreate reads, so the id passes through unchanged, including null when
		// the push carried none.
		intent.putExtra(LOCAL_PUSH_PAGEID, pageid);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	private boolean isClientServiceRunning(Context context){
		return ServiceUtil.isServiceRunning(context.getApplicationContext(),"com.iflytek.ui.KuRingManagerService",context.getPackageName());
	}

	public static final String LOCAL_PUSH_PAGEID = "local_push_pageid";

	public static final String FROM_LOCAL_PUSH = "type_local_push";
}
