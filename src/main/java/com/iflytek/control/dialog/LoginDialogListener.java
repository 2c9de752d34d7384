/*
 * Builds one OpenBusinessDialog at construction from the action tag, the derived open type, the
 * ring details and the caller; showDialog only displays it. All reporting happens inside that
 * dialog through the Callback.
 */
package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;

/**
 * "开通业务" flow for a ring that needs the DIY ring business: shows the open-business dialog
 * and, when the user agrees, opens the business for the caller (type 2: DIY ring; action tag 3:
 * colour ring and DIY ring together), reporting every step to the callback.
 */
public class LoginDialogListener {

	private final OpenBusinessDialog openDialog;

	public LoginDialogListener(Context context, int actionTag, String ringCode, String ringName, String userCallerNum,
			String ringtoneAuthId, boolean isOpenDiyRing, Callback callback) {
		// action tag 3 asks for both businesses, any other tag for the DIY ring business only
		int openType = actionTag == 3 ? 3 : 2;
		this.openDialog = new OpenBusinessDialog(context, actionTag, openType, ringCode, ringName, userCallerNum,
				isOpenDiyRing, callback);
	}

	public void showDialog() {
		// Each call builds and shows a new confirmation dialog from the same settings.
		openDialog.show();
	}

	/**
	 * What the business dialogs report: entering, the user's choice, the business opened (or the
	 * open task submitted).
	 */
	public interface Callback {
		void onOpenDiyRingEnter(int actionTag);

		void onOpenDiyRingClickOK(int actionTag);

		void onOpenDiyRingClickCancel(int actionTag);

		/**
		 * With open type 2 only this is called; with 3, onOpenRingSuccess follows it.
		 */
		void onOpenDiyRingSuccess(int actionTag);

		void onOpenRingSuccess();

		void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult result, int actionTag);

		void onOpenRingTaskSuccess(SubmitColorringTaskResult result, int actionTag);
	}

	/**
	 * Adds no methods of its own.
	 */
	public interface OnLoginListener extends Callback {
	}
}
