/*
 * Base class for the app's fragments that ties request cleanup to the wait dialog and to the
 * lifecycle. Subclasses extend cancelAllRequest, which runs when the dialog is cancelled or times
 * out, and in onDestroy, where the dialog is then dismissed. onCreateAnimation wraps each
 * transition animation so the registered switch listener hears its start and end. onPageStart and
 * onPageEnd report under the class's simple name.
 */
package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.kystatistic.AnalyseEventPlatformManager;
import com.iflytek.ui.helper.EventHandler;

/**
 * Base of the app's fragments: a wait dialog bound to a request id (its cancel and timeout come
 * back to the fragment), toasts, page start/end for the statistics, and the switch callbacks of
 * the host's fragment transitions.
 */
public abstract class BaseFragment extends Fragment implements DialogInterface.OnCancelListener,
		CustomProgressDialog.OnTimeoutListener {

	/**
	 * Told when the animation that shows or hides a fragment starts and ends.
	 */
	public interface OnFragmentSwitchListener {
		void onSwitchStart(BaseFragment curFrag);

		void onSwitchEnd(BaseFragment curFrag);
	}

	/**
	 * Set in onAttach and null before it, which is why the helpers below check it before using it
	 * as a Context.
	 */
	protected Activity mActivity;
	/**
	 * Subclasses post their network callbacks through it before they touch lists and views.
	 */
	protected EventHandler mHandler = new EventHandler();
	protected CustomProgressDialog mWaitDialog;
	private OnFragmentSwitchListener mSwitchListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onDestroy() {
		// Requests are cancelled and any wait dialog is closed before the fragment goes, so
		// neither outlives it.
		cancelAllRequest();
		dismissWaitDialog();
		super.onDestroy();
	}

	public void setFragmentSwitchListener(OnFragmentSwitchListener listener) {
		mSwitchListener = listener;
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// With no animation resource (0), or no activity to load one from, the default runs and
		// the switch listener hears nothing.
		if (nextAnim == 0 || mActivity == null) {
			return super.onCreateAnimation(transit, enter, nextAnim);
		}
		Animation animation = AnimationUtils.loadAnimation(mActivity, nextAnim);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation a) {
				if (mSwitchListener != null) {
					mSwitchListener.onSwitchStart(BaseFragment.this);
				}
			}

			@Override
			public void onAnimationEnd(Animation a) {
				if (mSwitchListener != null) {
					mSwitchListener.onSwitchEnd(BaseFragment.this);
				}
			}

			@Override
			public void onAnimationRepeat(Animation a) {
			}
		});
		return animation;
	}

	/**
	 * Called when the host shows this fragment as its current page; subclasses load their first
	 * data here.
	 */
	public void handleInitLogic() {
	}

	/**
	 * The page's start and end go to the statistics as events "1" and "2" of the page named by
	 * the fragment's class, as LifeCircleLogActivity does for activities.
	 */
	public void onPageStart() {
		AnalyseEventPlatformManager.addUserOptStat(mActivity, getClass().getSimpleName(), null, null, null, null,
				null, "1", 0, null);
	}

	public void onPageEnd() {
		AnalyseEventPlatformManager.addUserOptStat(mActivity, getClass().getSimpleName(), null, null, null, null,
				null, "2", 0, null);
	}

	/**
	 * False means the key is not consumed; subclasses override this to take a key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Cancels the fragment's requests; subclasses add theirs.
	 */
	protected void cancelAllRequest() {
	}

	/**
	 * Shows the wait dialog for a request: its cancel reaches onCancel, its timeout (0: the
	 * default, negative: none) onTimeout, both with the request id.
	 */
	protected void showWaitDialog(boolean cancelable, int timeoutMs, int requestId) {
		// A dialog needs a running activity's window, so nothing is shown while the fragment is
		// detached or its activity is finishing.
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		// Keeps at most one wait dialog: any earlier one is closed before the field is replaced.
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
			// Cleared so that a second call, such as the one in onDestroy, does nothing.
			mWaitDialog = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the dialog, for example with the back key when it is cancelable, cancels all
		// of the fragment's requests, not just the dialog's.
		cancelAllRequest();
	}

	@Override
	public void onTimeout(CustomProgressDialog dialog, int requestId) {
		cancelAllRequest();
	}

	protected void toast(String msg) {
		if (mActivity != null && msg != null) {
			Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
		}
	}

	protected void toast(int resId) {
		if (mActivity != null) {
			Toast.makeText(mActivity, resId, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The tag names the place that shows the toast, for the log.
	 */
	protected void toast(int resId, String tag) {
		toast(resId);
	}

	/**
	 * Starts an activity for a result with the given transition.
	 */
	public void startActivityForResult(Intent intent, int requestCode, int enterAnim, int exitAnim) {
		// The transition is set right after the start call, which is where
		// overridePendingTransition takes effect.
		startActivityForResult(intent, requestCode);
		if (mActivity != null) {
			mActivity.overridePendingTransition(enterAnim, exitAnim);
		}
	}
}
