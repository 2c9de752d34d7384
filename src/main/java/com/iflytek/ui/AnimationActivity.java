package com.iflytek.ui;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.iflytek.sunflower.FlowerCollector;

/**
 * Base screen of the app: starts other screens with transition animations, shows toasts and
 * reports page visits to the analytics collector.
 */
public class AnimationActivity extends FragmentActivity {

	private Toast toast;

	public void toast(int resId) {
		toast(getString(resId));
	}

	public void toast(String text) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Starts the screen and plays the given animations; an id below 1 means no animation for that
	 * side.
	 */
	public void startActivity(Intent intent, int enterAnim, int exitAnim) {
		startActivity(intent);
		overridePendingTransition(Math.max(enterAnim, 0), Math.max(exitAnim, 0));
	}

	public void startActivityForResult(Intent intent, int requestCode, int enterAnim, int exitAnim) {
		startActivityForResult(intent, requestCode);
		overridePendingTransition(Math.max(enterAnim, 0), Math.max(exitAnim, 0));
	}

	/**
	 * Hook for a screen that plays a notify sound (the splash's start sound); plays none here.
	 */
	protected void playNotify(String audioPath) {
	}

	public void flowerCollectorPageStart() {
		FlowerCollector.onPageStart(getClass().getSimpleName());
	}

	public void flowerCollectorPageEnd() {
		FlowerCollector.onPageEnd(getClass().getSimpleName());
	}
}
