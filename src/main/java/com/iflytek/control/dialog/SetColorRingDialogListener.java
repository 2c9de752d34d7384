/*
 * Chooses, by mode, which dialog opens the colour ring business: mode 1 builds a fresh
 * PleaseCallOpenColorringDialog on each showDialog call, while any other mode shows the single
 * OpenColorringDialog built in the constructor. The callback reaches only that open dialog, so
 * mode 1 never reports to it.
 */
package com.iflytek.control.dialog;

import android.content.Context;

/**
 * "开通彩铃" flow: mode 1 tells the user the colour ring business is opened through the
 * operator's hotline (it can't be opened here); mode 2 offers to open it for the caller here.
 */
public class SetColorRingDialogListener {

	public static final int MODE_BY_HOTLINE = 1;
	public static final int MODE_IN_APP = 2;

	private final Context context;
	private final int mode;
	private final OpenColorringDialog openDialog;

	public SetColorRingDialogListener(Context context, int mode, String ringCode, String ringName, String userCallerNum,
			String ringtoneAuthId, boolean isOpenDiyRing, Callback callback) {
		this.context = context;
		// The mode is also passed on as the open dialog's actionTag below.
		this.mode = mode;
		// type 1: the colour ring business only
		this.openDialog = new OpenColorringDialog(context, mode, 1, ringCode, ringName, userCallerNum, isOpenDiyRing,
				callback);
	}

	public void showDialog() {
		// Any mode other than 1, not only 2, shows the in-app dialog.
		if (mode == MODE_BY_HOTLINE) {
			new PleaseCallOpenColorringDialog(context).show();
		} else {
			openDialog.show();
		}
	}

	/**
	 * The same steps as LoginDialogListener.Callback, for the colour ring business.
	 */
	public interface Callback extends LoginDialogListener.Callback {
	}

	public interface OnSetColorRingListener extends Callback {
	}
}
