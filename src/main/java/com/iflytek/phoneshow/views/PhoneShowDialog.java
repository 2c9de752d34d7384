/*
 * Wraps a dialog with an optional title, a content text and one or two buttons, built from a fixed
 * layout in the constructor. Callers set texts and button mode, then register a single click
 * listener that receives both buttons and tells them apart by comparing the view id with the
 * static button-id fields.
 */
package com.iflytek.phoneshow.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iflytek.phresanduser.R2;

public class PhoneShowDialog extends Dialog implements View.OnClickListener {
	/**
	 * Both ids start at 0 and are overwritten by every instance's init, so they hold the ids from
	 * the most recently built dialog.
	 */
	public static int DIALOG_BTN_CANCEL = 0;
	public static int DIALOG_BTN_CONFIRM = 0;
	private View titleLayout;
	private View confirmBtnLayout;
	private TextView phoneShowDialogCancel;
	private TextView phoneShowDialogConfirm;
	private TextView phoneShowDialogTitle;
	private TextView phoneShowDialogContent;
	private View.OnClickListener onClickListener;
	boolean isSingleButton = false;
	private View cancelBtnLayout;

	public PhoneShowDialog(Context context) {
		super(context);
		// Views are looked up right after the content view is set, so every setter can be called
		// as soon as construction returns.
		init();
	}

	public PhoneShowDialog(Context context, int themeResId) {
		super(context, themeResId);
		init();
	}

	public PhoneShowDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}

	public void setSingleButton(boolean isSingleButton) {
		this.isSingleButton = isSingleButton;
		refreshButton();
	}

	private void init() {
		setContentView(R2.Layout.phoneshow_dialog_layout);
		titleLayout = findViewById(R2.Id.titleLayout);
		confirmBtnLayout = findViewById(R2.Id.confirmBtnLayout);
		cancelBtnLayout = findViewById(R2.Id.cancelBtnLayout);

		phoneShowDialogCancel = (TextView) findViewById(R2.Id.phoneShowDialogCancel);

		phoneShowDialogConfirm = (TextView) findViewById(R2.Id.phoneShowDialogConfirm);
		phoneShowDialogTitle = (TextView) findViewById(R2.Id.phoneShowDialogTitle);
		phoneShowDialogContent = (TextView) findViewById(R2.Id.phoneShowDialogContent);
		phoneShowDialogCancel.setOnClickListener(this);
		phoneShowDialogConfirm.setOnClickListener(this);
		DIALOG_BTN_CANCEL = phoneShowDialogCancel.getId();
		DIALOG_BTN_CONFIRM = phoneShowDialogConfirm.getId();
		// A null title hides the title area, so a new dialog has no title until one is set.
		setTitle(null);
	}

	public void setTitle(String title) {
		// An empty or null title hides the whole title layout rather than showing a blank row.
		if (TextUtils.isEmpty(title)) {
			titleLayout.setVisibility(View.GONE);
		} else {
			titleLayout.setVisibility(View.VISIBLE);
		}
		phoneShowDialogTitle.setText(title);
	}

	public void setCancelButtonText(String text) {
		phoneShowDialogCancel.setText(text);
	}

	public void setConfirmButtonText(String text) {
		phoneShowDialogConfirm.setText(text);
	}

	/**
	 * Runs only from setSingleButton; in single mode the confirm button takes the centred
	 * background and the cancel area is removed.
	 */
	private void refreshButton() {
		confirmBtnLayout.setVisibility(View.VISIBLE);
		if (isSingleButton) {
			phoneShowDialogConfirm.setBackgroundResource(R2.Drawable.phoneshow_dialog_center_btn_bg);
			cancelBtnLayout.setVisibility(View.GONE);
		} else {
			phoneShowDialogConfirm.setBackgroundResource(R2.Drawable.phoneshow_dialog_right_btn_bg);
			cancelBtnLayout.setVisibility(View.VISIBLE);
		}
	}

	public void setContent(String content) {
		phoneShowDialogContent.setText(content);
	}

	@Override
	public void onClick(View v) {
		// Both buttons send their clicks here; with no listener registered, clicks do nothing.
		if (onClickListener != null) {
			onClickListener.onClick(v);
		}
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
