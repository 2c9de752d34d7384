/*
 * Formats the ring name and caller into the confirm message, shows it in an AskDialog, and turns
 * the AskDialog's confirm and cancel into this Listener's onConfirm and onCancel; a null listener
 * makes both buttons only close the dialog.
 */
package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.voiceshow24.R;

/**
 * Asks the user to confirm setting a ring as the caller's colour ring before it is ordered.
 */
public class SetRingConfirmDialog {

	private final AskDialog dialog;

	public SetRingConfirmDialog(Context context, String ringName, String caller, final Listener listener) {
		// A null name or caller becomes an empty string, so the message never reads null; the
		// format takes the name first and then the caller.
		String message = String.format(context.getString(R.string.set_ring_confirm_message),
				ringName == null ? "" : ringName, caller == null ? "" : caller);
		dialog = new AskDialog(context, context.getString(R.string.set_ring_confirm_title), message);
		dialog.setListener(new AskDialog.Listener() {
			@Override
			public void onAskDialogConfirm() {
				if (listener != null) {
					listener.onConfirm();
				}
			}

			@Override
			public void onAskDialogCancel() {
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
	}

	public void showDialog() {
		dialog.show();
	}

	public interface Listener {
		void onConfirm();

		void onCancel();
	}
}
