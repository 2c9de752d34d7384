/*
 * Hosts the user center as a single UserFragment in fragment_container under the tag fragment. The
 * tag lookup reuses the fragment the manager restores after recreation, so a new copy is added
 * only when none exists; commitAllowingStateLoss lets the add go through even after state was
 * saved.
 */
package com.iflytek.phoneshow.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.iflytek.phoneshow.user.UserFragment;
import com.iflytek.phresanduser.R;

public class UserCenterActivity extends FragmentActivity {

    protected Fragment mFragment;
    protected FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity);
        mFragmentManager = getSupportFragmentManager();
        mFragment = mFragmentManager.findFragmentByTag("fragment");
        if (mFragment == null) {
            mFragment = new UserFragment();
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.add(R.id.fragment_container, mFragment, "fragment");
            ft.commitAllowingStateLoss();
        }

    }


}
