/*
 * Fragment pager adapter backed by a list of fragments, with the count and the lookup by position
 * delegated to CollectionUtil helpers.
 */
package com.iflytek.libframework.templates.tab.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.iflytek.common.util.CollectionUtil;

import java.util.List;

public class ListPagerAdapter extends FragmentPagerAdapter
{

    private List<Fragment> fragments;

    @Override
    public int getCount()
    {
        return CollectionUtil.size(fragments);
    }

    @Override
    public Fragment getItem(int position)
    {
        return CollectionUtil.getItem(fragments, position);
    }

    /**
     * Protected, so only subclasses can construct it.
     */
    protected ListPagerAdapter()
    {
        super(null);
    }
}
