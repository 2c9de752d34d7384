/*
 * Sets up the shared two-button layout and routes clicks. Each click dismisses the dialog, then OK
 * goes to the subclass's onAccept and the other button to onLater. Subclasses fill in the texts
 * through setTexts and report to the shared listener.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.voiceshow24.R;

/**
 * Base of the free colour-ring offer dialogs: the offer's text with an accept and a later button.
 */
public abstract class BaseFreeActivityDialog extends MyDialog implements View.OnClickListener {

	protected final FreeTips freeTips;
	protected final OnFreeActivityListener listener;

	protected BaseFreeActivityDialog(Context context, FreeTips freeTips, OnFreeActivityListener listener) {
		super(context);
		this.freeTips = freeTips;
		this.listener = listener;
		setContentView(R.layout.ask_dialog_layout);
		findViewById(R.id.dlg_ok).setOnClickListener(this);
		findViewById(R.id.dlg_cancel).setOnClickListener(this);
		// Touching outside does not close it, so the offer is answered through a button.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Title and message are strings; the button texts are string resource ids.
	 */
	protected void setTexts(String title, String message, int okText, int cancelText) {
		((TextView) findViewById(R.id.title)).setText(title);
		((TextView) findViewById(R.id.message)).setText(message);
		((Button) findViewById(R.id.dlg_ok)).setText(okText);
		((Button) findViewById(R.id.dlg_cancel)).setText(cancelText);
	}

	public void showDialog() {
		show();
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Because of this check, onAccept and onLater only run with a non-null listener.
		if (listener == null) {
			return;
		}
		if (v.getId() == R.id.dlg_ok) {
			onAccept();
		} else {
			onLater();
		}
	}

	protected abstract void onAccept();

	protected abstract void onLater();

	public interface OnFreeActivityListener {
		void onOpenDiyringSuccess(String type);

		void onGetFreeActivitySuccess(String message, String id);

		void onGetFreeActivityLater(String type);

		void onGetFreeFailed(String message);
	}
}
