/*
 * Abstract view pager item fragment that adds no members of its own.
 */
package com.iflytek.libframework.templates.tab.list;

import com.iflytek.libframework.templates.tab.viewpager.ViewPagerItemFragment;

public abstract class AbstractPullToRefreshListViewTabContentFragment extends ViewPagerItemFragment
{
}
