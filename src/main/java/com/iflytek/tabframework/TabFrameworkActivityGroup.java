/*
 * Outermost group that holds the tabs. It exits the app and sends activity results to the current
 * tab, whether that tab is a content group or a plain TabContentActivity.
 */
package com.iflytek.tabframework;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.iflytek.utility.Logger;

/**
 * 各个Tab内容外层的ActivityGroup，负责退出应用以及把onActivityResult交给当前的子Activity
 */
public abstract class TabFrameworkActivityGroup extends BaseActivityGroup {
	private boolean isActive = true;
	private ViewGroup rootView = null;

	/**
	 * 退出应用并结束进程
	 */
	public void exitApp() {
		finish();		
		// Calling finish alone would leave the process alive, so killing our own pid ends it right
		// after finishing.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity curr = getCurrentActivity();
		if (curr != null) {
			if (curr instanceof TabContentActivityGroup) {
				((TabContentActivityGroup) curr).handleResult(requestCode, resultCode, data);
			} else if (curr instanceof TabContentActivity) {
				((TabContentActivity) curr).handleResult(requestCode, resultCode, data);
			} else {
				// Children of any other type only get their class name logged.
				Logger.log("ERROR", "onActivityResult: activity is " + curr.getClass().getName());
			}
		}
	}

}
