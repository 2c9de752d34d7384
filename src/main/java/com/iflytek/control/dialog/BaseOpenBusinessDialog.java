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
 * steps.
 */
abstract class BaseOpenBusinessDialog implements DiyRingtoneOpener.DiyRingtoneListener {

	protected final Context context;
	protected final int actionTag;
	protected final int openType;
	protected final String ringCode;
	protected final String ringName;
	protected final String caller;
	protected final boolean isOpenDiyRing;

	BaseOpenBusinessDialog(Context context, int actionTag, int openType, String ringCode, String ringName, String caller,
			boolean isOpenDiyRing) {
		this.context = context;
		this.actionTag = actionTag;
		this.openType = openType;
		this.ringCode = ringCode;
		this.ringName = ringName;
		this.caller = caller;
		this.isOpenDiyRing = isOpenDiyRing;
	}

	protected abstract String getTitle();

	protected abstract String getMessage();

	public void show() {
		AskDialog dialog = new AskDialog(context, getTitle(), getMessage());
		dialog.setListener(new AskDialog.Listener() {
			@Override
			public void onAskDialogConfirm() {
				onClickOk(actionTag);
				open();
			}

			@Override
			public void onAskDialogCancel() {
				onClickCancel(actionTag);
			}
		});
		dialog.show();
		onEnter(actionTag);
	}

	private void open() {
		ConfigInfo config = SessionManager.getInstance().getConfig();
		String number = caller;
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
		if (result instanceof SubmitColorringTaskResult) {
			if (openType == 1) {
				onRingTaskSuccess((SubmitColorringTaskResult) result, actionTag);
			} else {
				onDiyRingTaskSuccess((SubmitColorringTaskResult) result, actionTag);
			}
			return;
		}
		if (openType != 1) {
			onDiyRingSuccess(actionTag);
		}
		if (openType != 2) {
			onRingSuccess();
		}
	}

	@Override
	public void onNeedRegRingtoneUser(int rtnCode, String beginTime) {
		if (beginTime != null) {
			Toast.makeText(context, beginTime, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDiyTipError(String tip) {
		if (tip != null) {
			Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
		}
	}

	protected abstract void onEnter(int tag);

	protected abstract void onClickOk(int tag);

	protected abstract void onClickCancel(int tag);

	protected abstract void onDiyRingSuccess(int tag);

	protected abstract void onRingSuccess();

	protected abstract void onDiyRingTaskSuccess(SubmitColorringTaskResult result, int tag);

	protected abstract void onRingTaskSuccess(SubmitColorringTaskResult result, int tag);
}
