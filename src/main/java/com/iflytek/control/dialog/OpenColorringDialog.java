/*
 * Builds the open-business dialog for the colour ring business by handing its own title and
 * message strings, together with every caller argument unchanged, to BaseOpenBusinessDialog, which
 * does the work.
 */
package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.voiceshow24.R;

/**
 * 开通彩铃业务后才能设置此铃声: the dialog asking to open the business, reporting to a SetColorRingDialogListener.Callback.
 */
public class OpenColorringDialog extends BaseOpenBusinessDialog {

	public OpenColorringDialog(Context context, int actionTag, int openType, String ringCode, String ringName, String caller,
			boolean isOpenDiyRing, SetColorRingDialogListener.Callback callback) {
		super(context, R.string.open_colorring_title, R.string.open_colorring_message, actionTag, openType, ringCode,
				ringName, caller, isOpenDiyRing, callback);
	}

	/**
	 * Lets a listener be typed as this dialog's own while it stays a
	 * SetColorRingDialogListener.Callback.
	 */
	public interface Listener extends SetColorRingDialogListener.Callback {
	}
}
