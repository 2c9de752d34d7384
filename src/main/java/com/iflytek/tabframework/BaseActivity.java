/*
 * Base activity that turns a Back key press into a step back through the enclosing tab content
 * group's history; its result hook only logs.
 */
package com.iflytek.tabframework;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.iflytek.utility.Logger;

/**
 * 基类
 */
public class BaseActivity extends Activity {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BaseActivityGroup father = (BaseActivityGroup) getParent();
			if (father instanceof TabContentActivityGroup) {
				TabContentActivityGroup parent = (TabContentActivityGroup) father;
				parent.backToPrevious(false);
			}
			// Back is reported as handled even when the parent is not a content group, so the
			// default finish never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void handleResult(int requestCode, int resultCode, Intent data) {
		Logger.log("TabResult", "act result");
	}
}
