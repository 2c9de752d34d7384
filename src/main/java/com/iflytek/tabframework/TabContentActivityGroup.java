/*
 * Activity group for one tab's content. On Back it pops its own history, and once only the root
 * entry remains it asks the framework group to exit the app. Activity results passed to it go to
 * the current child when that child is a BaseActivity.
 */
package com.iflytek.tabframework;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.utility.Logger;

/**
 * 具体某个TAB中的内容对应的ActivityGroup，负责处理KEYCODE_BACK按键
 */
public abstract class TabContentActivityGroup extends BaseActivityGroup {

	public void backToPrevious(boolean finish) {
		// For example, history [C, B, A] with C on top destroys C, restarts B, shows the previous
		// flipper view and removes the last one, which leaves [B, A].
		if (history.size() > 1) {
			Activity act = this.getLocalActivityManager().getActivity(
					history.peekNext());
			Class<?> cls = act.getClass();
			Intent intent = new Intent();
			intent.setClass(this, cls);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			this.removeActivity(history.peek());
			this.getLocalActivityManager().startActivity(
					history.peekNext(),
					intent);
			flipper.showPrevious();
			flipper.removeViewAt(flipper.getChildCount() - 1);
			history.pop();
		} else {
			exitToParent();
		}
	}

	protected void exitToParent() {
		// 已经退到了根部，则退出应用
		TabFrameworkActivityGroup parent = (TabFrameworkActivityGroup) getParent();
		parent.exitApp();
	}

	public void handleResult(int requestCode, int resultCode, Intent data) {
		Logger.log("TabResult", "act result");
		 Activity curr = getCurrentActivity();
		if (curr != null) {
			if (curr instanceof BaseActivity) {
				((BaseActivity) curr).handleResult(requestCode, resultCode, data);
			} else {
				Logger.log("ERROR", "handleActivityResult: activity is " + curr.getClass().getName());
			}
		}
	}
}
