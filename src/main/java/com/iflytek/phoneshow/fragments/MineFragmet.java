/*
 * A view-pager tab page that inflates one fixed layout and keeps the base page's enter and leave
 * behavior unchanged.
 */
package com.iflytek.phoneshow.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.libframework.templates.tab.viewpager.ViewPagerItemFragment;
import com.iflytek.phresanduser.R2;

/**
 * 我
 */
public class MineFragmet extends ViewPagerItemFragment{
    @Override
    public void onPagerIn() {
        super.onPagerIn();
    }

    @Override
    public void onPagerOut() {
        super.onPagerOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R2.Layout.phoneshow_mine_fragment,null);
        // The base class's onCreateView still runs, but its return value is not used; the page
        // shows the view inflated above.
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }
}
