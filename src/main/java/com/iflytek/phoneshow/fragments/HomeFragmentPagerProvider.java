/*
 * Supplies view-pager fragments from a list held by reference rather than copied. A null list
 * reads as empty: the count is 0 and getFragment returns null. An out-of-range position throws
 * from ArrayList.get.
 */
package com.iflytek.phoneshow.fragments;

import com.iflytek.libframework.templates.tab.viewpager.ViewPagerItemFragment;
import com.iflytek.libframework.templates.tab.viewpager.FragmentProvider;

import java.util.ArrayList;

public class HomeFragmentPagerProvider implements FragmentProvider {

    private ArrayList<ViewPagerItemFragment> fragments;

    public HomeFragmentPagerProvider(ArrayList<ViewPagerItemFragment> fragments) {
        this.fragments = fragments;
    }

    public ArrayList getList(){
        return fragments;
    }

	@Override
	public ViewPagerItemFragment getFragment(int position) {
		return fragments!=null?fragments.get(position):null;
	}

	@Override
	public int getFragmentCount() {
		return fragments!=null?fragments.size():0;
	}
}
