package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.voiceshow24.R;

/**
 * 开通个性彩铃业务后才能设置此铃声: the dialog asking to open the business, reporting to a LoginDialogListener.Callback.
 */
public class OpenBusinessDialog extends BaseOpenBusinessDialog {

	private final LoginDialogListener.Callback callback;

	public OpenBusinessDialog(Context context, int actionTag, int openType, String ringCode, String ringName, String caller,
			boolean isOpenDiyRing, LoginDialogListener.Callback callback) {
		super(context, actionTag, openType, ringCode, ringName, caller, isOpenDiyRing);
		this.callback = callback;
	}

	@Override
	protected String getTitle() {
		return context.getString(R.string.open_business_title);
	}

	@Override
	protected String getMessage() {
		return String.format(context.getString(R.string.open_business_message), ringName == null ? "" : ringName);
	}

	@Override
	protected void onEnter(int tag) {
		if (callback != null) {
			callback.onOpenDiyRingEnter(tag);
		}
	}

	@Override
	protected void onClickOk(int tag) {
		if (callback != null) {
			callback.onOpenDiyRingClickOK(tag);
		}
	}

	@Override
	protected void onClickCancel(int tag) {
		if (callback != null) {
			callback.onOpenDiyRingClickCancel(tag);
		}
	}

	@Override
	protected void onDiyRingSuccess(int tag) {
		if (callback != null) {
			callback.onOpenDiyRingSuccess(tag);
		}
	}

	@Override
	protected void onRingSuccess() {
		if (callback != null) {
			callback.onOpenRingSuccess();
		}
	}

	@Override
	protected void onDiyRingTaskSuccess(SubmitColorringTaskResult result, int tag) {
		if (callback != null) {
			callback.onOpenDiyRingTaskSuccess(result, tag);
		}
	}

	@Override
	protected void onRingTaskSuccess(SubmitColorringTaskResult result, int tag) {
		if (callback != null) {
			callback.onOpenRingTaskSuccess(result, tag);
		}
	}

	public interface Listener extends LoginDialogListener.Callback {
	}
}
