package com.iflytek.libframework.memleak;

import android.support.v4.app.FragmentActivity;

/**
 * Base activity of the phone-show screens (a support FragmentActivity): once the activity is
 * finished its view tree and input-method references are cleared, so nothing left holding a view
 * keeps the activity alive.
 */
public class MemLeakGuardActivity extends FragmentActivity {

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isFinishing() && getWindow() != null) {
			MemLeakCleaner.clearActivity(this);
		}
	}
}
