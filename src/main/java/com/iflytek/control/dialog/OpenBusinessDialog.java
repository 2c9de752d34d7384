/*
 * Fixes the title and message resources of the shared open-business flow; the message is formatted
 * with the ring name.
 */
package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.voiceshow24.R;

/**
 * 开通个性彩铃业务后才能设置此铃声: the dialog asking to open the business, reporting to a LoginDialogListener.Callback.
 */
public class OpenBusinessDialog extends BaseOpenBusinessDialog {

	public OpenBusinessDialog(Context context, int actionTag, int openType, String ringCode, String ringName, String caller,
			boolean isOpenDiyRing, LoginDialogListener.Callback callback) {
		super(context, R.string.open_business_title, R.string.open_business_message, actionTag, openType, ringCode,
				ringName, caller, isOpenDiyRing, callback);
	}

	/**
	 * Adds no methods, so implementing it means implementing the Callback.
	 */
	public interface Listener extends LoginDialogListener.Callback {
	}
}
