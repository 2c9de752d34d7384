/*
 * Base for presenters whose work needs a logged-in user. checkAndLogin runs doTaskWhenLogin at
 * once if the user is already logged in. Otherwise it registers a broadcast receiver and shows the
 * login dialog, then runs the task when a login-success broadcast arrives. Subclasses supply the
 * context, the task and the cleanup, and onDestroy runs clean and drops the receiver.
 */
package com.iflytek.phoneshow.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.iflytek.phoneshow.module.user.UserManager;
import com.iflytek.phoneshow.user.UserLogic;
import com.iflytek.phresanduser.R;
import com.iflytek.control.CustomProgressDialog;

import java.lang.ref.WeakReference;

public abstract class BaseNeedLoginPresenter implements CustomProgressDialog.OnTimeoutListener {
	private UserLoginBroadcastReceiver loginReceiver;

	protected String mLoc;

	protected abstract void doTaskWhenLogin(boolean showWaitDlg);

	protected abstract Context getContext();

	protected abstract void clean();

	private CustomProgressDialog mWaitDlg;

	@Override
	public void onTimeout(CustomProgressDialog dialog, int tag) {
		Toast.makeText(getContext(), R.string.network_time_out,
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Holds the presenter weakly so a registered receiver does not keep it alive; broadcasts that
	 * arrive after the presenter is collected are ignored.
	 */
	private static class UserLoginBroadcastReceiver extends BroadcastReceiver {

		private WeakReference<BaseNeedLoginPresenter> presenterRef;

		public UserLoginBroadcastReceiver(BaseNeedLoginPresenter presenter) {
			presenterRef = new WeakReference<BaseNeedLoginPresenter>(presenter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			BaseNeedLoginPresenter presenter = presenterRef.get();
			if (presenter == null)
				return;
			String action = intent.getAction();
			if ("loginsuc".equals(action)) {
				presenter.dismissWaitDlg();
				// Unregistering before the task runs stops a second login broadcast from repeating
				// it, and the task runs only if UserManager confirms the login.
				presenter.unRegisterReceiver();

				if (UserManager.getInstance(context).isLogin()) {
					presenter.doTaskWhenLogin(true);
				}
			} else if ("app_set_caller".equalsIgnoreCase(action)) {
				presenter.showWaitDlg(false);
			}
		}

	}

	private void showWaitDlg(boolean cancelable) {
		// A new dialog is made only when none is showing, so repeated broadcasts do not stack
		// dialogs.
		if (mWaitDlg == null || (mWaitDlg != null && !mWaitDlg.isShowing())) {
			mWaitDlg = new CustomProgressDialog(getContext(), 0);
			mWaitDlg.setCancelable(cancelable);
			mWaitDlg.setOnTimeoutListener(this);
			mWaitDlg.show();
		}
	}

	private void dismissWaitDlg() {
		if (mWaitDlg != null) {
			mWaitDlg.dismiss();
			mWaitDlg = null;
		}
	}

	public void checkAndLogin() {
		Context context = getContext();
		if (UserManager.getInstance(context).isLogin()) {
			doTaskWhenLogin(false);
		} else {
			IntentFilter intentFilter = new IntentFilter("loginsuc");
			intentFilter.addAction("app_set_caller");
			// Drops any earlier receiver first so at most one is registered; with a null context
			// nothing is registered and no login dialog appears.
			unRegisterReceiver();
			loginReceiver = new UserLoginBroadcastReceiver(this);
			if (context != null) {
				context.registerReceiver(loginReceiver, intentFilter);
				new UserLogic(context, mLoc).showLoginDlg();
			}
		}
	}

	public void onResume() {

	}

	public void onDestroy() {
		clean();
		unRegisterReceiver();
	}

	public BaseNeedLoginPresenter(String loc) {
		mLoc = loc;
	}

	private void unRegisterReceiver() {
		Context context = getContext();
		if (loginReceiver != null && context != null) {
			context.unregisterReceiver(loginReceiver);
			loginReceiver = null;
		}
	}

}
