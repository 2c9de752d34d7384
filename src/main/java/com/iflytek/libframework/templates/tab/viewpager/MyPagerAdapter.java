/*
 * Fragment pager adapter whose pages and page count come from a FragmentProvider, so position i
 * maps directly to the provider's fragment i.
 */
package com.iflytek.libframework.templates.tab.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

public class MyPagerAdapter extends FragmentPagerAdapter {

    private FragmentProvider fragmentProvider;

    @Override
    public Fragment getItem(int i) {
        return fragmentProvider.getFragment(i);
    }

    @Override
    public int getCount() {
        return fragmentProvider.getFragmentCount();
    }

    protected MyPagerAdapter() {
        super(null);
    }
}
