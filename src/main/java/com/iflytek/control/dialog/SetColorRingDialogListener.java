package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;

/**
 * "开通彩铃" flow: mode 1 tells the user the colour ring business is opened through the
 * operator's hotline (it can't be opened here); mode 2 offers to open it for the caller here.
 */
public class SetColorRingDialogListener {

	public static final int MODE_BY_HOTLINE = 1;
	public static final int MODE_IN_APP = 2;

	private final Context context;
	private final int mode;
	private final String ringCode;
	private final String ringName;
	private final String userCallerNum;
	private final String ringtoneAuthId;
	private final boolean isOpenDiyRing;
	private final Callback callback;

	public SetColorRingDialogListener(Context context, int mode, String ringCode, String ringName, String userCallerNum,
			String ringtoneAuthId, boolean isOpenDiyRing, Callback callback) {
		this.context = context;
		this.mode = mode;
		this.ringCode = ringCode;
		this.ringName = ringName;
		this.userCallerNum = userCallerNum;
		this.ringtoneAuthId = ringtoneAuthId;
		this.isOpenDiyRing = isOpenDiyRing;
		this.callback = callback;
	}

	public void showDialog() {
		if (mode == MODE_BY_HOTLINE) {
			new PleaseCallOpenColorringDialog(context).show();
		} else {
			// type 1: the colour ring business only
			new OpenColorringDialog(context, mode, 1, ringCode, ringName, userCallerNum, isOpenDiyRing, callback).show();
		}
	}

	/**
	 * The same steps as LoginDialogListener.Callback, for the colour ring business.
	 */
	public interface Callback {
		void onOpenDiyRingEnter(int actionTag);

		void onOpenDiyRingClickOK(int actionTag);

		void onOpenDiyRingClickCancel(int actionTag);

		void onOpenDiyRingSuccess(int actionTag);

		void onOpenRingSuccess();

		void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult result, int actionTag);

		void onOpenRingTaskSuccess(SubmitColorringTaskResult result, int actionTag);
	}

	public interface OnSetColorRingListener extends Callback {
	}
}
