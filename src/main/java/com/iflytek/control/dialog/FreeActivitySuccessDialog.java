/*
 * Single-button notice dialog that shows a given message in the settings-success layout.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.voiceshow24.R;

/**
 * Tells the user the free offer was taken, with the offer's message and an OK button.
 */
public class FreeActivitySuccessDialog extends MyDialog {

	public FreeActivitySuccessDialog(Context context, String message) {
		super(context);
		setContentView(R.layout.seting_success_dialog);
		((TextView) findViewById(R.id.tipdlgtip)).setText(message);
		// OK only closes the dialog; no one is told.
		findViewById(R.id.tipdlgok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
