/*
 * Plays a short horizontal shake and a long-press haptic tick on a view to point at bad input.
 */
package com.iflytek.utility;

import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.animation.TranslateAnimation;

public class Utils {

	/**
	 * Shakes the view briefly, with a haptic tick, to point at a wrong entry.
	 */
	public static void vibrate(View view) {
		if (view == null) {
			return;
		}
		// The view moves 10 px right; 5 repeats in REVERSE mode give 6 passes of 50 ms, about 300
		// ms of back and forth.
		TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
		shake.setDuration(50);
		shake.setRepeatCount(5);
		shake.setRepeatMode(TranslateAnimation.REVERSE);
		view.startAnimation(shake);
		view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
	}
}
