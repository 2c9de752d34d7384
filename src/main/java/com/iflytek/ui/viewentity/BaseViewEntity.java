/*
 * The host calls getView() for the body, which is built on first use before onCreate() runs. The
 * host then forwards its resume, pause, activity results, keys and finally onDestroy. Subclasses
 * show a wait dialog per request and override onCancel and onTimeout to react using the dialog's
 * request id.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.helper.EventHandler;

/**
 * Builds and drives the body of a screen hosted by an activity (title bar pages, campaign page):
 * the activity forwards its lifecycle, results and keys. Gives a wait dialog bound to a request
 * id, whose cancel and timeout come back here, and toasts.
 */
public abstract class BaseViewEntity implements DialogInterface.OnCancelListener,
		CustomProgressDialog.OnTimeoutListener {
	protected Context mContext;
	protected Application mApplication;
	protected AnimationActivity mActivity;
	/**
	 * Built on the main looper, so network callbacks posted through it run on the main thread.
	 */
	protected EventHandler mUIHandler = new EventHandler();
	protected CustomProgressDialog mWaitDialog;
	private View mView;

	public BaseViewEntity(Context context, Application application, AnimationActivity activity) {
		mContext = context;
		mApplication = application;
		mActivity = activity;
	}

	/**
	 * Builds the body's view; called once, by the first getView.
	 */
	protected abstract View createView();

	/**
	 * Called once the view is built.
	 */
	protected void onCreate() {
	}

	public final View getView() {
		if (mView == null) {
			// mView is set before onCreate runs, so a getView() inside onCreate returns this view
			// instead of building another.
			mView = createView();
			onCreate();
		}
		return mView;
	}

	public abstract CharSequence getTitle();

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		// Dismissed here so the wait dialog is not left showing over a destroyed activity.
		dismissWaitDialog();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * True when the key is used up here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * The result the host returns when it finishes; null for none.
	 */
	public Intent getResultIntent() {
		return null;
	}

	/**
	 * Shows the wait dialog for a request: its cancel reaches onCancel, its timeout (0: the
	 * default, negative: none) onTimeout, both with the request id.
	 */
	protected void showWaitDialog(int timeoutMs, boolean cancelable, int requestId) {
		// A missing or finishing activity gets no dialog; the request then runs without one.
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		// Only one wait dialog exists at a time; the replaced one does not reach onCancel, because
		// Android's dismiss does not fire the cancel listener.
		dismissWaitDialog();
		mWaitDialog = new CustomProgressDialog(mActivity, timeoutMs);
		mWaitDialog.setRequestId(requestId);
		mWaitDialog.setCancelable(cancelable);
		mWaitDialog.setOnCancelListener(this);
		mWaitDialog.setOnTimeoutListener(this);
		mWaitDialog.show();
	}

	protected void dismissWaitDialog() {
		if (mWaitDialog != null) {
			mWaitDialog.dismiss();
			// Cleared so that a second call, or onDestroy after a dismiss, does nothing.
			mWaitDialog = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onTimeout(CustomProgressDialog dialog, int requestId) {
	}

	protected void toast(String msg) {
		// A null message, such as a result without a description, shows nothing.
		if (msg != null) {
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		}
	}

	protected void toast(int resId) {
		Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The tag names the place that shows the toast, for the log.
	 */
	protected void toast(int resId, String tag) {
		toast(resId);
	}
}
