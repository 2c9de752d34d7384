/*
 * Base for activities shown inside a tab. On Back it either steps back through the parent content
 * group's history or, when the framework group is the direct parent, exits the app. A subclass can
 * override canHandleBack to return false, and every key then gets the default handling.
 */
package com.iflytek.tabframework;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.iflytek.utility.Logger;

public class TabContentActivity extends Activity {
	private boolean paused = false;

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;

		if (!canHandleBack()) {
			ret = super.onKeyDown(keyCode, event);
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {

				BaseActivityGroup father = (BaseActivityGroup) getParent();
				if (father instanceof TabContentActivityGroup) {

					TabContentActivityGroup parent = (TabContentActivityGroup) father;
					parent.backToPrevious(false);

				} else if (father instanceof TabFrameworkActivityGroup) {
					exitApp();
				}

				// Back is consumed even when the parent matches neither group type.
				ret = true;

			} else {
				ret = super.onKeyDown(keyCode, event);
			}

		}

		return ret;
	}

	public boolean canHandleBack() {
		return true;
	}

	public void exitApp() {
		TabFrameworkActivityGroup parent = (TabFrameworkActivityGroup) getParent();
		parent.exitApp();
	}

	public void handleResult(int requestCode, int resultCode, Intent data) {
		Logger.log("TabResult", "act result");
	}
}
