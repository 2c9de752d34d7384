package com.iflytek.phoneshow.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.iflytek.phresanduser.R2;

/**
 * Dialog window placements.
 */
public class DialogUtils {

	/**
	 * Puts the dialog at the bottom, full width, sliding in from below.
	 */
	public static Dialog dialogFromBottom(Dialog dialog) {
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			window.setWindowAnimations(R2.Style.PSRES_AnimationStyleDialogPopwindow_frombottom);
		}
		return dialog;
	}
}
