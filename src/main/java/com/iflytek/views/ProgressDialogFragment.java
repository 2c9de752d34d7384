/*
 * Shows a progress layout with an optional line of text as a dialog fragment. Text set before the
 * view exists is held in progressText and applied in onCreateView; after onDestroyView the view
 * reference is dropped, so later text is only stored. A cancel is passed to the listener after the
 * framework handles it.
 */
package com.iflytek.views;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.phresanduser.R;

/**
 * A spinner with a line of text, shown as a support DialogFragment. Cancelling it (back key, when
 * cancelable) tells the listener.
 */
public class ProgressDialogFragment extends DialogFragment {

	private OnDialogCancelListener cancelListener;
	private String progressText;
	private TextView textView;

	/**
	 * No-argument constructor for the framework to recreate the fragment; an instance made this
	 * way has no cancel listener.
	 */
	public ProgressDialogFragment() {
	}

	public ProgressDialogFragment(Context context, OnDialogCancelListener listener, boolean cancelable) {
		this.cancelListener = listener;
		setCancelable(cancelable);
	}

	public void setProgressText(String text) {
		progressText = text;
		if (textView != null) {
			textView.setText(text);
			// Null text hides the line instead of leaving an empty row.
			textView.setVisibility(text == null ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getDialog is null when the fragment is embedded rather than shown as a dialog, so the
		// window settings apply only in dialog mode.
		if (getDialog() != null) {
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			// A transparent window background leaves only the layout visible, and touches outside
			// never cancel, so the back key is the only way to cancel when cancelable.
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
			getDialog().setCanceledOnTouchOutside(false);
		}
		View view = inflater.inflate(R.layout.progress_dialog, container, false);
		textView = (TextView) view.findViewById(R.id.progress_dialog_message);
		// Applies any text stored before the view existed.
		setProgressText(progressText);
		return view;
	}

	@Override
	public void onDestroyView() {
		// Cleared so a later setProgressText does not touch a destroyed view.
		textView = null;
		super.onDestroyView();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (cancelListener != null) {
			cancelListener.onDialogCanceled(this);
		}
	}

	public interface OnDialogCancelListener {
		void onDialogCanceled(ProgressDialogFragment dialog);
	}
}
