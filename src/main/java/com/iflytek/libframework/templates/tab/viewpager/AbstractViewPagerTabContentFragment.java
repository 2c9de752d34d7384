/*
 * Builds a tab content fragment whose view is one ViewPager, inflated once in onCreate, with
 * paging handled by the logic object that the subclass returns from createLogic. That logic is
 * bound to this fragment and given its arguments before the fragment registers itself as the page
 * change listener.
 */
package com.iflytek.libframework.templates.tab.viewpager;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.libframework.templates.tab.AbstractTabContentFragment;
import com.iflytek.phresanduser.R2;

public abstract class AbstractViewPagerTabContentFragment extends AbstractTabContentFragment implements ViewPager.OnPageChangeListener
{

	protected ViewPager viewPager;

	private IViewPagerLogic logic;

	protected View contentView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		contentView = LayoutInflater.from(getActivity()).inflate(R2.Layout.viewpager, null);
		viewPager = (ViewPager)contentView.findViewById(R2.Id.viewpager);

		logic = createLogic();
		logic.bindFragment(this);
		logic.applyArguments(getArguments());

		viewPager.addOnPageChangeListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Returns the view already built in onCreate, so the inflater and container passed in here
		// are not used.
		return contentView;
	}

	protected abstract IViewPagerLogic createLogic();
}
