/*
 * Shows the update notes in the ask-dialog layout with an update button and a cancel button whose
 * label depends on the style. Either button closes the dialog first and then calls the listener.
 * What cancel leads to, leaving the app or carrying on, is decided by the listener, not here.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.voiceshow24.R;

/**
 * 新版本提示对话框: the new version's title and notes, with update and cancel buttons. style 1 is
 * an offered update, 2 a forced one (cancel means leaving the app), 3 a manual check (About).
 */
public class UpdateDialog extends MyDialog implements View.OnClickListener {

	public static final int STYLE_OPTIONAL = 1;
	public static final int STYLE_FORCED = 2;
	public static final int STYLE_ABOUT = 3;

	private final UpdateDialogListener listener;

	public UpdateDialog(Context context, String title, String info, int style, UpdateDialogListener listener) {
		super(context);
		this.listener = listener;
		setContentView(R.layout.ask_dialog_layout);
		((TextView) findViewById(R.id.title)).setText(title);
		((TextView) findViewById(R.id.message)).setText(info);
		Button ok = (Button) findViewById(R.id.dlg_ok);
		Button cancel = (Button) findViewById(R.id.dlg_cancel);
		ok.setText(R.string.update_now);
		// Only style 2 labels cancel as exit; styles 1 and 3 and any other value get the later
		// label.
		cancel.setText(style == STYLE_FORCED ? R.string.update_exit : R.string.update_later);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// A touch outside does not close it, so the buttons are the way out.
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (listener == null) {
			return;
		}
		if (v.getId() == R.id.dlg_ok) {
			listener.onClickUpdate();
		} else {
			listener.onClickCancel();
		}
	}

	public interface UpdateDialogListener {
		void onClickUpdate();

		void onClickCancel();
	}
}
