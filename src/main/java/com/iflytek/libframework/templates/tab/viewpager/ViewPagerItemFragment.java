/*
 * Base fragment for view pager pages, with paired slide-in and slide-out callbacks that do nothing
 * unless overridden.
 */
package com.iflytek.libframework.templates.tab.viewpager;

import com.iflytek.libframework.templates.BaseFragment;

public class ViewPagerItemFragment extends BaseFragment
{
    /**
     * 页面滑入时的回调,和{@link #onPagerOut()}相互配对.
     */
    public void onPagerIn()
    {

    }

    /**
     * 页面滑出时的回调,和{@link #onPagerIn()}相互配对.
     */
    public void onPagerOut()
    {

    }
}
