/*
 * Shows an AskDialog built from title and message resources, and reports entry, choice and outcome
 * to an optional callback. On confirm it takes the phone number and nickname from the session
 * config and asks DiyRingtoneOpener to open the business, registering itself as the opener's
 * listener. The opener's result is then mapped to the callback according to openType.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.ui.SessionManager;
import com.iflytek.ui.bussness.DiyRingtoneOpener;

/**
 * Shared part of the open-business dialogs: asks the user, then opens the business (openType 1
 * colour ring, 2 DIY ring, 3 both) for the caller through DiyRingtoneOpener and reports the
 * steps to the callback.
 */
abstract class BaseOpenBusinessDialog implements DiyRingtoneOpener.DiyRingtoneListener {

	private final Context context;
	private final int titleRes;
	private final int messageRes;
	private final int actionTag;
	private final int openType;
	private final String ringCode;
	private final String ringName;
	private final String caller;
	private final boolean isOpenDiyRing;
	private final LoginDialogListener.Callback callback;

	BaseOpenBusinessDialog(Context context, int titleRes, int messageRes, int actionTag, int openType, String ringCode,
			String ringName, String caller, boolean isOpenDiyRing, LoginDialogListener.Callback callback) {
		this.context = context;
		this.titleRes = titleRes;
		this.messageRes = messageRes;
		this.actionTag = actionTag;
		this.openType = openType;
		this.ringCode = ringCode;
		this.ringName = ringName;
		this.caller = caller;
		this.isOpenDiyRing = isOpenDiyRing;
		this.callback = callback;
	}

	public void show() {
		// The message resource takes the ring name as its format argument; a null name becomes "".
		String message = String.format(context.getString(messageRes), ringName == null ? "" : ringName);
		AskDialog dialog = new AskDialog(context, context.getString(titleRes), message);
		dialog.setListener(new AskDialog.Listener() {
			@Override
			public void onAskDialogConfirm() {
				if (callback != null) {
					// OK is reported before the open request starts.
					callback.onOpenDiyRingClickOK(actionTag);
				}
				open();
			}

			@Override
			public void onAskDialogCancel() {
				if (callback != null) {
					callback.onOpenDiyRingClickCancel(actionTag);
				}
			}
		});
		dialog.show();
		if (callback != null) {
			// Entry is reported after the dialog is shown and before any click.
			callback.onOpenDiyRingEnter(actionTag);
		}
	}

	private void open() {
		ConfigInfo config = SessionManager.getInstance().getConfig();
		String number = caller;
		// A null or blank caller falls back to the config's caller; with no config it stays as
		// given.
		if ((number == null || number.trim().length() == 0) && config != null) {
			number = config.getCaller();
		}
		String userName = null;
		if (config != null && config.getAccountInfo() != null) {
			userName = config.getAccountInfo().mNickName;
		}
		DiyRingtoneOpener opener = new DiyRingtoneOpener();
		opener.setCallback(this);
		opener.openDiyRing(context, number, ringCode, openType, userName, null);
	}

	@Override
	public void onDiyRingtoneSuccess(int actionId, Protocol request, BaseResult result) {
		if (callback == null) {
			return;
		}
		// A submitted open task is reported as a ring task for openType 1 and as a DIY ring task
		// otherwise. The method ends here without the plain success calls.
		if (result instanceof SubmitColorringTaskResult) {
			if (openType == 1) {
				callback.onOpenRingTaskSuccess((SubmitColorringTaskResult) result, actionTag);
			} else {
				callback.onOpenDiyRingTaskSuccess((SubmitColorringTaskResult) result, actionTag);
			}
			return;
		}
		// openType 1 reports only onOpenRingSuccess, 2 only onOpenDiyRingSuccess, and 3 both.
		if (openType != 1) {
			callback.onOpenDiyRingSuccess(actionTag);
		}
		if (openType != 2) {
			callback.onOpenRingSuccess();
		}
	}

	@Override
	public void onNeedRegRingtoneUser(int rtnCode, String beginTime) {
		// Shown only as a long toast; the callback is not told.
		if (beginTime != null) {
			Toast.makeText(context, beginTime, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDiyTipError(String tip) {
		// A null tip shows nothing.
		if (tip != null) {
			Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
		}
	}
}
