/*
 * Two-button dialog whose title and message views hide when their text is null, and whose button
 * labels can be replaced. Each click dismisses it and then tells an optional listener which button
 * was pressed.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.voiceshow24.R;

/**
 * 确认对话框: a title and/or message with OK and cancel buttons (texts may be given, null keeps
 * the defaults). cancelable says whether back and touches outside may close it.
 */
public class ConfirmDialog extends MyDialog implements View.OnClickListener {

	private ConfirmDialogListener listener;

	public ConfirmDialog(Context context, String title, String message, boolean cancelable) {
		// Null button texts keep the layout's own labels.
		this(context, title, message, null, null, cancelable);
	}

	public ConfirmDialog(Context context, String title, String message, String okText, String cancelText, boolean cancelable) {
		super(context);
		setContentView(R.layout.ask_dialog_layout);
		setText(R.id.title, title);
		setText(R.id.message, message);
		Button ok = (Button) findViewById(R.id.dlg_ok);
		Button cancel = (Button) findViewById(R.id.dlg_cancel);
		if (okText != null) {
			ok.setText(okText);
		}
		if (cancelText != null) {
			cancel.setText(cancelText);
		}
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// One flag governs both the back key and touches outside.
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
	}

	private void setText(int id, String text) {
		TextView tv = (TextView) findViewById(id);
		tv.setText(text);
		// Only null hides the view; an empty string still shows it.
		tv.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	public void setListener(ConfirmDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The listener hears only button clicks; closing by back or by an outside touch calls
		// neither method.
		dismiss();
		if (listener == null) {
			return;
		}
		if (v.getId() == R.id.dlg_ok) {
			listener.onClickOk();
		} else {
			listener.onClickCancel();
		}
	}

	public interface ConfirmDialogListener {
		void onClickOk();

		void onClickCancel();
	}
}
