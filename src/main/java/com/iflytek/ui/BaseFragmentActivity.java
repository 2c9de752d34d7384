/*
 * Activity base that hosts one fragment, which a subclass's getFragment builds from the launching
 * intent, in the layout's fragment container. A null fragment finishes the activity at once. After
 * recreation, the fragment restored under the tag "fragment" is reused instead of adding a second
 * copy.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.utility.ActivityHelper2;
import com.iflytek.voiceshow24.R;

public class BaseFragmentActivity extends AnimationActivity {

    protected FragmentManager mFragmentManager;
    protected BaseFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

	ActivityHelper2.init(this);

	super.onCreate(savedInstanceState);
	// Subclasses change the layout through getLayoutID, but it must still contain
	// fragment_container.
	setContentView(getLayoutID());

	Intent intent = getIntent();
	mFragment = getFragment(intent);

	if(mFragment==null) {
	    finish();
	}
	else {
	    mFragmentManager = getSupportFragmentManager();

	    BaseFragment restored = (BaseFragment) mFragmentManager.findFragmentByTag("fragment");
	    if (restored != null) {
		mFragment = restored;
	    } else {
		FragmentTransaction ft = mFragmentManager.beginTransaction();

		ft.add(R.id.fragment_container, mFragment, "fragment");
		// commitAllowingStateLoss lets the add go through even after the state has been saved; the
		// add is then missing from that saved state.
		ft.commitAllowingStateLoss();
	    }
	}
    }

    protected int getLayoutID() {
	return R.layout.fragment_activity;
    }

    protected BaseFragment getFragment(Intent intent) {
	return null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    protected void onResume() {
	super.onResume();
    }

    @Override
    protected void onPause() {
	super.onPause();
    }

}
