/*
 * Base fragment that inflates its layout once and keeps that view, handing the cached view back on
 * later onCreateView calls after detaching it from its old parent. Subclasses supply the layout id
 * and three init hooks, which run in the order views, params, listeners right after the first
 * inflation. The context captured in onAttach backs getContext, getParentActivity and
 * runOnUiThread, so these keep working when getActivity returns null.
 */
package com.iflytek.phoneshow;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.libframework.templates.BaseFragment;

public abstract class BizBaseFragment extends BaseFragment {

	/**
	 * Set in onAttach, or lazily from getActivity in getContext; used as the fallback host when
	 * getActivity returns null.
	 */
	private Context mContext;
	protected Object[] mData;
	private View mView;
	private LayoutInflater mLnflater;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.mContext = context;
	}

	@Override
	public View getView() {
		// Returns the cached view, so it stays null until onCreateView has inflated while an
		// activity was attached.
		return mView;
	}

	public FragmentActivity getParentActivity() {
		FragmentActivity parent = getActivity();
		if (parent == null) {
			parent = (FragmentActivity) mContext;
		}
		return parent;
	}

	@Override
	public Context getContext() {
		if (mContext != null) {
			return mContext;
		}

		FragmentActivity parent = getActivity();
		if (parent != null) {
			mContext = parent;
			return mContext;
		}

		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.mLnflater = inflater;
		// Inflation happens only on a call with an activity attached; with no activity and nothing
		// cached, null is returned and no hooks run.
		if (mView == null && getActivity() != null) {
			mView = inflater.inflate(onGetLayoutId(), container, false);
			onInit1Views();
			onInit2Params();
			onInit3Listeners();
		} else if (mView != null) {
			// Detach the cached view from its previous parent before reusing it
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		}
		return mView;
	}

	protected abstract int onGetLayoutId();

	protected abstract void onInit1Views();

	protected abstract void onInit2Params();

	protected abstract void onInit3Listeners();

	protected LayoutInflater getInflater() {
		return mLnflater;
	}

	@SuppressWarnings("unchecked")
	public <T> T findViewById(int id) {
		// The generic return lets callers assign without a cast; a wrong target type fails with
		// ClassCastException at the assignment.
		return mView != null ? (T) mView.findViewById(id) : null;
	}

	public Object[] getmData() {
		return mData;
	}

	public void setmData(Object... _data) {
		mData = _data;
	}

	public void runOnUiThread(Runnable runnable) {
		FragmentActivity parent = getParentActivity();
		if (parent != null) {
			parent.runOnUiThread(runnable);
		} else {
			// With no host the runnable is posted to the main looper, so it still runs on the UI
			// thread, but queued rather than immediately.
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

}
