/*
 * Common base for the app's screens. onCreate adds each screen to the application's list and
 * onDestroy removes it. It also offers toasts that replace one another, activity starts with
 * chosen transitions, notice sounds and page-visit reporting.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.iflytek.player.PlayerService;
import com.iflytek.sunflower.FlowerCollector;

/**
 * Base screen of the app: registers itself in the application's activity stack (so the app can
 * close all its screens), starts other screens with transition animations, shows toasts, plays
 * notice sounds and reports page visits to the analytics collector.
 */
public class AnimationActivity extends FragmentActivity {

	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addToStack();
	}

	@Override
	protected void onDestroy() {
		// Removal mirrors addToStack in onCreate, so the application's list keeps only screens not
		// yet destroyed.
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** Puts this screen on the application's activity stack; a screen that must not be closed with the others overrides it. */
	protected void addToStack() {
		MyApplication.getInstance().addActivity(this);
	}

	/** Plays a short notice sound through the player service, if it is bound. */
	protected void playNotify(String audioPath) {
		PlayerService playerService = MyApplication.getInstance().getPlayerService();
		if (playerService != null) {
			playerService.playNotification(audioPath);
		}
	}

	public void toast(int resId) {
		toast(getString(resId));
	}

	public void toast(String text) {
		// The previous toast is cancelled first, so quick calls replace one another instead of
		// queueing.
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
		// overridePendingTransition takes 0 as no animation, so Math.max turns -1 into 0. It must
		// follow the start call to apply to that start.
		overridePendingTransition(Math.max(enterAnim, 0), Math.max(exitAnim, 0));
	}

	public void startActivityForResult(Intent intent, int requestCode, int enterAnim, int exitAnim) {
		startActivityForResult(intent, requestCode);
		overridePendingTransition(Math.max(enterAnim, 0), Math.max(exitAnim, 0));
	}

	public void flowerCollectorPageStart() {
		// Pages are named by the runtime class's simple name, so each subclass reports its own
		// name, e.g. RingDetailActivity.
		FlowerCollector.onPageStart(getClass().getSimpleName());
	}

	public void flowerCollectorPageEnd() {
		FlowerCollector.onPageEnd(getClass().getSimpleName());
	}
}
