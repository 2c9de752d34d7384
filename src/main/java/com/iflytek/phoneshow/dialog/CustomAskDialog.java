package com.iflytek.phoneshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iflytek.phresanduser.R2;

/**
 * Question with a title, an optional text and OK/cancel buttons; each button closes the dialog
 * and tells the listener.
 */
public class CustomAskDialog extends Dialog implements View.OnClickListener {

	public interface OnAskDlgListener {
		void onClickOk();

		void onClickCancel();
	}

	private TextView mContent;
	private OnAskDlgListener mListener;

	public CustomAskDialog(Context context, String title, String content, boolean cancelable) {
		this(context, title, content, null, null, cancelable);
	}

	public CustomAskDialog(Context context, String title, String content, String okText, String cancelText,
			boolean cancelable) {
		super(context, R2.Style.base_dialog);
		setContentView(R2.Layout.psres_ask_dlg);
		setCancelable(cancelable);
		TextView titleView = (TextView) findViewById(R2.Id.title);
		mContent = (TextView) findViewById(R2.Id.content);
		TextView ok = (TextView) findViewById(R2.Id.dlg_ok);
		TextView cancel = (TextView) findViewById(R2.Id.dlg_cancel);
		setText(titleView, title);
		setText(mContent, content);
		if (!TextUtils.isEmpty(okText)) {
			ok.setText(okText);
		}
		if (!TextUtils.isEmpty(cancelText)) {
			cancel.setText(cancelText);
		}
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	private static void setText(TextView view, String text) {
		if (TextUtils.isEmpty(text)) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			view.setText(text);
		}
	}

	public void setListener(OnAskDlgListener listener) {
		mListener = listener;
	}

	public void updateContent(String content) {
		setText(mContent, content);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (mListener == null) {
			return;
		}
		if (v.getId() == R2.Id.dlg_ok) {
			mListener.onClickOk();
		} else {
			mListener.onClickCancel();
		}
	}
}
