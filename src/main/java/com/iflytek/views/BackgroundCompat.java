/*
 * Sets a view's background drawable on any API level: from Jelly Bean on it calls setBackground
 * through a nested class marked for that API, and below it falls back to the deprecated
 * setBackgroundDrawable.
 */
package com.iflytek.views;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class BackgroundCompat {

	@SuppressWarnings("deprecation")
	public static void setBackground(View view, Drawable drawable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			BackgroundApi16.setBackground(view, drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static class BackgroundApi16 {
		public static void setBackground(View view, Drawable drawable) {
			view.setBackground(drawable);
		}
	}
}
