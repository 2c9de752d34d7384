/*
 * Fills the shared offer layout with the offer's tip, or a default tip, and maps the two buttons
 * to listener events.
 */
package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.voiceshow24.R;

/**
 * Offers the free colour-ring trial: taking it reports success (then the ring is set under the
 * offer), an expired offer reports failure, "later" hands the offer type back.
 */
public class FreeActivityDialog extends BaseFreeActivityDialog {

	public FreeActivityDialog(Context context, FreeTips freeTips, OnFreeActivityListener listener) {
		super(context, freeTips, listener);
		setTexts(context.getString(R.string.free_activity_title), tips(context), R.string.free_activity_take,
				R.string.update_later);
	}

	private String tips(Context context) {
		// Null or empty tips use the default string.
		if (freeTips != null && freeTips.mTips != null && freeTips.mTips.length() > 0) {
			return freeTips.mTips;
		}
		return context.getString(R.string.free_activity_default_tip);
	}

	@Override
	protected void onAccept() {
		// A null offer counts as expired.
		if (freeTips == null || freeTips.isExpire()) {
			listener.onGetFreeFailed(getContext().getString(R.string.free_activity_expired));
		} else {
			// Reports the same tip text the dialog showed, together with the offer's activity id.
			listener.onGetFreeActivitySuccess(tips(getContext()), freeTips.mActId);
		}
	}

	@Override
	protected void onLater() {
		// With no offer, the type passed on is null.
		listener.onGetFreeActivityLater(freeTips == null ? null : freeTips.mType);
	}
}
