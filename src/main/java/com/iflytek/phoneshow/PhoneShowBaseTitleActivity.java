/*
 * Base activity with a shared title-bar layout that fills the parent's three hooks: it finds the
 * title, back button, right button, divider line and root, then sets the title text and
 * right-button visibility and places the subclass content below the title bar. Subclasses give the
 * title, right-button visibility, content view and right-button action; back finishes the activity
 * by default. A single wait dialog can be shown and dismissed, with empty cancel and timeout
 * callbacks for subclasses to override.
 */
package com.iflytek.phoneshow;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.phresanduser.R2;
import com.iflytek.control.CustomProgressDialog;

public abstract class PhoneShowBaseTitleActivity extends PhoneShowBaseActivity implements DialogInterface.OnCancelListener,
		View.OnClickListener, CustomProgressDialog.OnTimeoutListener {

	protected View mBackBtn;
	protected View mLine;
	protected TextView mTitleTv;
	protected TextView mRightTv;
	protected RelativeLayout mRoot;
	private CustomProgressDialog mWaitDlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected String getCurLoc() {
		// A null location makes the parent's trail null, or the incoming location followed by
		// "|null" through string concatenation.
		return null;
	}

	@Override
	protected int onGetLayoutId1() {
		return R2.Layout.psres_base_title_activity;
	}

	@Override
	protected void findViewById2() {
		mRoot = (RelativeLayout) findViewById(R2.Id.root);
		mTitleTv = (TextView) findViewById(R2.Id.title);
		mBackBtn = findViewById(R2.Id.back);
		mRightTv = (TextView) findViewById(R2.Id.right_btn);
		mLine = findViewById(R2.Id.line);

		// Both buttons route to onClick, which dispatches by identity against these fields.
		mBackBtn.setOnClickListener(this);
		mRightTv.setOnClickListener(this);
	}

	@Override
	protected void onInitViews3() {
		mTitleTv.setText(getActivtyTitle());
		if (isRightVisible()) {
			mRightTv.setVisibility(View.VISIBLE);
		} else {
			mRightTv.setVisibility(View.GONE);
		}
		View content = getContentView();
		if (content != null) {
			// The content fills the root below the view with id title_layout; if getContentView
			// returns null only the title bar is shown.
			ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.BELOW, R2.Id.title_layout);
			mRoot.addView(content, lp);
		}
		// Raised after the content is added so the divider is drawn over the content rather than
		// hidden under it.
		mLine.bringToFront();
	}

	protected abstract String getActivtyTitle();

	protected abstract boolean isRightVisible();

	protected abstract View getContentView();

	@Override
	public void onClick(View v) {
		if (v == mBackBtn) {
			onClickBack();
		} else if (v == mRightTv) {
			onClickRightBtn();
		}
	}

	protected void onClickBack() {
		finish();
	}

	protected abstract void onClickRightBtn();

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	/**
	 * 显示等待对话框
	 */
	protected void showWaitDlg(boolean cancelable) {
		// A new dialog is built only when none exists or the current one is not showing, so calls
		// while it is visible do nothing and keep its cancelable flag.
		if (mWaitDlg == null || (mWaitDlg != null && !mWaitDlg.isShowing())) {
			mWaitDlg = new CustomProgressDialog(this, -1);
			mWaitDlg.setCancelable(cancelable);
			mWaitDlg.setOnCancelListener(this);
			mWaitDlg.setOnTimeoutListener(this);
			mWaitDlg.show();
		}
	}

	protected void dismissWaitDlg() {
		if (mWaitDlg != null) {
			mWaitDlg.dismiss();
			// Clearing the field lets the next showWaitDlg build a fresh dialog.
			mWaitDlg = null;
		}
	}

	@Override
	public void onTimeout(CustomProgressDialog mDialog, int timeout) {
	}
}
