/*
 * Records page-view start ("1") and pause ("2") statistics for the location in mLoc. Calls come
 * from changes to the user-visible hint and from resume/pause while mVisible is set. When mLoc is
 * blank, nothing is reported.
 */
package com.iflytek.libframework.templates;

import android.support.v4.app.Fragment;

import com.iflytek.common.util.StringUtils;
import com.iflytek.kystatistic.AnalyseEventPlatformManager;

/**
 * 统计结合,页面PV统计
 */
public abstract class BaseFragment extends Fragment {
	protected String mLoc;

	protected String mLocid;

	protected String mLocN;

	protected boolean mVisible = false;

	/**
	 * The first setUserVisibleHint call is swallowed. If it passes true, mVisible stays false and
	 * onResume reports nothing until a later hint call sets it.
	 */
	boolean mIsFirst = true;

	public void notifyPageStart() {
		if (StringUtils.isNotBlank(mLoc)) {
			AnalyseEventPlatformManager.addUserOptStat(getActivity(), mLoc, mLocid, mLocN, null, null, null, "1", 0, null);
		}
	}

	public void notifyPagePause() {
		if (StringUtils.isNotBlank(mLoc)) {
			AnalyseEventPlatformManager.addUserOptStat(getActivity(), mLoc, mLocid, mLocN, null, null, null, "2", 0, null);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (mIsFirst) {
			mIsFirst = false;
		} else {
			if (isVisibleToUser) {
				mVisible = true;
				notifyPageStart();
			} else {
				mVisible = false;
				notifyPagePause();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mVisible) {
			notifyPageStart();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mVisible) {
			notifyPagePause();
		}
	}
}
