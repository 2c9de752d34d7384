/*
 * Purchases screen: it hosts a fragment given a q_buylist request object, request code 101 and
 * result type 0 as arguments, reusing a fragment tagged "fragment" on recreation. Results for
 * request code 101 are passed to that fragment through onBuyDetailResult, and the back view
 * finishes the activity.
 */
package com.iflytek.phoneshow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.iflytek.phoneshow.module.user.q_buylist;
import com.iflytek.phoneshow.user.UserPayedFragment;
import com.iflytek.phresanduser.R2;

/** 
 * 我的显示
 */
public class MyShowActivity extends FragmentActivity implements View.OnClickListener {

	protected FragmentManager mFragmentManager;
	protected UserPayedFragment mFragment;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R2.Layout.myshow_fragment_activity);
		findViewById(R2.Id.back).setOnClickListener(this);

		mFragment = new UserPayedFragment();

		Bundle bundle = new Bundle();
		bundle.putSerializable("key_req_params", new q_buylist());
		// onActivityResult forwards only results with this same value 101; results under any other
		// code are not passed on.
		bundle.putInt("req.code", 101);
		bundle.putInt("key_res_type", 0);
		mFragment.setArguments(bundle);

		mFragmentManager = getSupportFragmentManager();
		if (mFragmentManager.findFragmentByTag("fragment") != null) {
			// Reassigning matters because onActivityResult calls the fragment held here; keeping
			// the unattached new instance would route results to a fragment that is not shown.
			mFragment = (UserPayedFragment) mFragmentManager.findFragmentByTag("fragment");
			return;
		}

		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.add(R2.Id.fragment_container, mFragment, "fragment");
		transaction.commitAllowingStateLoss();

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R2.Id.back) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base handling runs first; then only request code 101 reaches the fragment, and a
		// null field is skipped.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101) {
			if (mFragment != null) {
				mFragment.onBuyDetailResult(resultCode, data);
			}
		}
	}
}
