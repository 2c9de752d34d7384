/*
 * Paging logic that receives page change events and arguments, and is bound to the view pager tab
 * fragment that owns it.
 */
package com.iflytek.libframework.templates.tab.viewpager;

import android.support.v4.view.ViewPager;

import com.iflytek.libframework.templates.ArgumentsReceiver;

public interface IViewPagerLogic extends ViewPager.OnPageChangeListener, ArgumentsReceiver
{
	public void bindFragment(AbstractViewPagerTabContentFragment fragment);
}
