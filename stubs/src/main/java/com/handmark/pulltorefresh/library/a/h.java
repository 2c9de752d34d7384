// Stand-in for Android-PullToRefresh's internal ViewCompat (obfuscated as a.h; library not served): sets a view background.
package com.handmark.pulltorefresh.library.a;

import android.graphics.drawable.Drawable;
import android.view.View;

public class h {

	public static void a(View view, Drawable background) {
		// This always calls setBackground, which needs API 16, while the library falls back to
		// setBackgroundDrawable on older Android versions.
		view.setBackground(background);
	}
}
