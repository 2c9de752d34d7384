/*
 * Toggles the soft keyboard after a 600 ms delay on a one-off Timer thread, then cancels both the
 * task and the timer so that thread ends.
 */
package com.iflytek.common.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;
import java.util.TimerTask;

public class KeyboardUtil {

	/**
	 * 延迟显示键盘
	 * @param context
	 */
	public static void showSoftInputDelayed(final Context context) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
            	//touch to show keyboard, instead of the focus.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the current state, so a keyboard that is already showing
                // would be hidden instead of shown.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                cancel();
                timer.cancel();
            }
        }, 600);
    }
}
