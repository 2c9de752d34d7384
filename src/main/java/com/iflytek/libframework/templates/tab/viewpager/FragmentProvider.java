/*
 * Supplies view pager item fragments by page index, along with their count.
 */
package com.iflytek.libframework.templates.tab.viewpager;

public interface FragmentProvider {

    ViewPagerItemFragment getFragment(int page);

    int getFragmentCount();
}
