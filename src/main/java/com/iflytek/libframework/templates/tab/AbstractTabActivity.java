/*
 * Hosts a single TabFragment. It is set up from the subclass's tab layout, host class and content
 * class, plus the "arguments" Bundle extra of the launching intent, and placed into activity_root.
 */
package com.iflytek.libframework.templates.tab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.iflytek.libframework.memleak.LifeCircleLogActivity;
import com.iflytek.libframework.templates.tab.viewpager.TabFragment;
import com.iflytek.phresanduser.R2;

/**
 * Tab标签页的模板基类
 *
 */
public abstract class AbstractTabActivity extends LifeCircleLogActivity {


    private FragmentManager fragmentManager;
    private TabFragment tabFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.Layout.fragment);
        fragmentManager = getSupportFragmentManager();
        tabFragment = new TabFragment();

        Intent intent = this.getIntent();
        // With no "arguments" extra this is null, and the null is passed to the fragment as its
        // arguments.
        final Bundle arguments = intent.getBundleExtra("arguments");

        tabFragment.setArguments(arguments);
        tabFragment.setTabMode(getTabLayoutId());
        tabFragment.setTabHostClass(getHostFragmentClass());
        tabFragment.setTabContentClass(getContentFragmentClass());

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R2.Id.activity_root, tabFragment);
        // Replaces the container on every onCreate, including after recreation.
        // commitAllowingStateLoss lets the commit go through even after state was saved, at the
        // cost of losing it on restore.
        ft.commitAllowingStateLoss();
    }

    protected abstract int getTabLayoutId();

    protected abstract Class<? extends AbstractTabHostFragment> getHostFragmentClass();

    protected abstract Class<? extends AbstractTabContentFragment> getContentFragmentClass();

}
