/*
 * Hides the soft keyboard for the window a view belongs to; a null view is ignored.
 */
package com.iflytek.utility;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtils {

	public static void hide(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Flags 0 hides the keyboard without the implicit-only or not-always restrictions.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
