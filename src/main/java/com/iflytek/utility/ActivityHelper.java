/*
 * Reads an Activity's default display into plain value objects. getScreenSize gives width and
 * height in pixels, and from adds the density taken from the resources.
 */
package com.iflytek.utility;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen facts read from an Activity's window.
 */
public class ActivityHelper {

	public static class ScreenSize {
		public final int width;
		public final int height;

		public ScreenSize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	/** The screen an Activity was shown on: its size in pixels and density. */
	public static class Info {
		public final ScreenSize screenSize;
		public final float density;

		/**
		 * Package-private, so outside this package an Info only comes from from().
		 */
		Info(ScreenSize screenSize, float density) {
			this.screenSize = screenSize;
			this.density = density;
		}
	}

	public static ScreenSize getScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new ScreenSize(dm.widthPixels, dm.heightPixels);
	}

	public static Info from(Activity activity) {
		// Density is the pixels-per-dp scale; at 2.0, a 100 dp view is 200 px wide.
		return new Info(getScreenSize(activity), activity.getResources().getDisplayMetrics().density);
	}
}
