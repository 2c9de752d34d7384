/*
 * Shows the featured ring category as a column list by returning a fixed category id and title,
 * and makes the title open KuRingRecommendActivity.
 */
package com.iflytek.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.ui.KuRingRecommendActivity;

/**
 * The home tab of featured rings: the server's recommended ring category, played and opened as in
 * a column. Its title opens the full recommendation page.
 */
public class TaoRingTabFragment extends ColumnDetailFragment {
	static final String FEATURED_CATEGORY = "Download2SetDIYRingCategoryID";

	@Override
	protected String getListId() {
		return FEATURED_CATEGORY;
	}

	@Override
	protected String getListName() {
		return "精选";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mTitleView exists only after the inherited onCreateView has inflated the layout, so the
		// listener is set afterwards.
		View root = super.onCreateView(inflater, container, savedInstanceState);
		mTitleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, KuRingRecommendActivity.class));
			}
		});
		return root;
	}
}
