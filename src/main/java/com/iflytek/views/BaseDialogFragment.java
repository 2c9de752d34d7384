/*
 * Overrides DialogFragment.show so the transaction is committed with commitAllowingStateLoss,
 * which permits showing after the host's state has been saved. Private DialogFragment fields are
 * set by reflection around the add and the commit. Each reflective step is independent: a failure
 * goes to ThrowableUtil and the remaining steps still run.
 */
package com.iflytek.views;

import android.app.DialogFragment;
import android.app.FragmentTransaction;

import com.iflytek.common.util.ThrowableUtil;

import java.lang.reflect.Field;

public class BaseDialogFragment extends DialogFragment {

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		try {
			Field field = DialogFragment.class.getDeclaredField("mDismissed");
			field.setAccessible(true);
			field.set(this, Boolean.FALSE);
		} catch (Exception e) {
			ThrowableUtil.handleThrowable(e);
		}

		try {
			Field field = DialogFragment.class.getDeclaredField("mShownByMe");
			field.setAccessible(true);
			field.set(this, Boolean.TRUE);
		} catch (Exception e) {
			ThrowableUtil.handleThrowable(e);
		}
		
		transaction.add(this, tag);
		try {
			Field field = DialogFragment.class.getDeclaredField("mViewDestroyed");
			field.setAccessible(true);
			field.set(this, Boolean.FALSE);
		} catch (Exception e) {
			ThrowableUtil.handleThrowable(e);
		}
		
		int result = transaction.commitAllowingStateLoss();
		
		try {
			Field field = DialogFragment.class.getDeclaredField("mBackStackId");
			field.setAccessible(true);
			// The back stack id stored is the commit's return value, which the method also
			// returns.
			field.set(this, result);
		} catch (Exception e) {
			ThrowableUtil.handleThrowable(e);
		}
				
		return result;
	}
}
