/*
 * Dialog with a title and a message; both buttons dismiss it and then report the choice to an
 * optional listener.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.voiceshow24.R;

/**
 * 询问对话框: a title, a message and confirm / cancel buttons. Either button closes the dialog
 * and then tells the listener.
 */
public class AskDialog extends MyDialog implements View.OnClickListener {

	private Listener listener;

	public AskDialog(Context context, String title, String message) {
		super(context);
		setContentView(R.layout.ask_dialog_layout);
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);
		// Only a null title hides the title view; an empty one still takes its space.
		titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
		((TextView) findViewById(R.id.message)).setText(message);
		findViewById(R.id.dlg_ok).setOnClickListener(this);
		findViewById(R.id.dlg_cancel).setOnClickListener(this);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The dialog is already dismissed when the listener runs; without a listener a click only
		// closes it.
		dismiss();
		if (listener == null) {
			return;
		}
		if (v.getId() == R.id.dlg_ok) {
			// Any clicked view other than OK is reported as cancel.
			listener.onAskDialogConfirm();
		} else {
			listener.onAskDialogCancel();
		}
	}

	public interface Listener {
		void onAskDialogConfirm();

		void onAskDialogCancel();
	}
}
