/*
 * Removes a global layout listener only while the view's ViewTreeObserver is still alive, because
 * calls on a dead observer throw.
 */
package com.iflytek.utility;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewTreeUtils {

	public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
		ViewTreeObserver observer = view.getViewTreeObserver();
		if (observer.isAlive()) {
			observer.removeOnGlobalLayoutListener(listener);
		}
	}
}
