/*
 * Shows the offer's tip, or the expired text. On accept it asks DiyRingtoneOpener to open the DIY
 * ring business for the stored work, acting as the opener's listener itself. Work details come
 * from setWorkInfo or init, which must run before the user accepts. Opener results and the later
 * button all report the stored operator type, or a message, to the shared listener.
 */
package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.ui.SessionManager;
import com.iflytek.ui.bussness.DiyRingtoneOpener;
import com.iflytek.voiceshow24.R;

/**
 * The free trial has ended: offers to open the DIY ring business (type 2) for the caller so the
 * work stays set; success is reported with the operator type of the work.
 */
public class FreeActivityExpireDialog extends BaseFreeActivityDialog implements DiyRingtoneOpener.DiyRingtoneListener {

	private String workId;
	private String workType;
	private String name;
	private String operatorType;
	private boolean isUnCheck;

	public FreeActivityExpireDialog(Context context, FreeTips freeTips, OnFreeActivityListener listener) {
		super(context, freeTips, listener);
		String tip = freeTips != null && freeTips.mTips != null && freeTips.mTips.length() > 0 ? freeTips.mTips
				: context.getString(R.string.free_activity_expired);
		setTexts(context.getString(R.string.free_activity_title), tip, R.string.free_activity_open,
				R.string.dlg_cancel_text);
	}

	/**
	 * Until this is called, workId is null and is passed to the opener as null.
	 */
	public void setWorkInfo(String workId, String workType, String name, String operatorType, boolean isUnCheck) {
		this.workId = workId;
		this.workType = workType;
		this.name = name;
		this.operatorType = operatorType;
		this.isUnCheck = isUnCheck;
	}

	/**
	 * Same as setWorkInfo.
	 */
	public void init(String workId, String workType, String name, String operatorType, boolean isUnCheck) {
		setWorkInfo(workId, workType, name, operatorType, isUnCheck);
	}

	@Override
	protected void onAccept() {
		ConfigInfo config = SessionManager.getInstance().getConfig();
		// Without a session config, both caller and user name are null.
		String caller = config == null ? null : config.getCaller();
		String userName = config != null && config.getAccountInfo() != null ? config.getAccountInfo().mNickName : null;
		DiyRingtoneOpener opener = new DiyRingtoneOpener();
		opener.setCallback(this);
		// The work id goes in the ring-code position, with business type 2.
		opener.openDiyRing(getContext(), caller, workId, 2, userName, null);
	}

	@Override
	protected void onLater() {
		// Reports the stored operator type, not the offer's own type.
		listener.onGetFreeActivityLater(operatorType);
	}

	@Override
	public void onDiyRingtoneSuccess(int actionId, Protocol request, BaseResult result) {
		// The result itself is not inspected.
		listener.onOpenDiyringSuccess(operatorType);
	}

	@Override
	public void onNeedRegRingtoneUser(int rtnCode, String beginTime) {
		// The begin time is passed on as the failure message.
		listener.onGetFreeFailed(beginTime);
	}

	@Override
	public void onDiyTipError(String tip) {
		listener.onGetFreeFailed(tip);
	}
}
