/*
 * Keeps a tab ItemSelector and a ViewPager in step in both directions. A tab selection moves the
 * pager; pager scroll progress feeds the indicator's bar, and a page selection moves the tab
 * highlight. setAdapter gives the two sides of one IndicatorFragmentPagerAdapter to the two
 * widgets, so both draw on one item count.
 */
package com.iflytek.views;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Joins a tab indicator and a ViewPager: a tab tap turns the page, a page turn moves the tab and
 * its scroll bar.
 */
public class IndicatorViewPager {

	protected final ItemSelector indicator;
	protected final ViewPager viewPager;

	/**
	 * Both listeners are installed here, before any adapter is set.
	 */
	public IndicatorViewPager(ItemSelector indicator, ViewPager viewPager) {
		this.indicator = indicator;
		this.viewPager = viewPager;
		indicator.setOnItemSelectListener(new ItemSelector.OnItemSelectListener() {
			@Override
			public void onItemSelected(View view, int position, int preSelectedPos) {
				// This guard breaks the echo: a page selection calls smoothSelectItem on the
				// indicator, whose select listener lands here with the pager already on that
				// position.
				if (IndicatorViewPager.this.viewPager.getCurrentItem() != position) {
					IndicatorViewPager.this.viewPager.setCurrentItem(position, true);
				}
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				IndicatorViewPager.this.indicator.onScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				// With smooth true the tab strip scrolls to the page's tab instead of jumping.
				IndicatorViewPager.this.indicator.smoothSelectItem(position, true);
			}
		});
	}

	public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
		viewPager.setAdapter(adapter.getPagerAdapter());
		indicator.setAdapter(adapter.getIndicatorAdapter());
		// The pager adapter is set first so getCurrentItem has a page to report; the indicator
		// then shows the matching tab.
		indicator.selectItem(viewPager.getCurrentItem());
	}

	/**
	 * One adapter for both sides: tab views for the indicator and fragments for the pages.
	 */
	public static abstract class IndicatorFragmentPagerAdapter {

		/**
		 * Built in the constructor on the given FragmentManager; it and indicatorAdapter both
		 * forward their count to the single abstract getCount.
		 */
		private final FragmentPagerAdapter pagerAdapter;
		/**
		 * Tab views come from getViewForTab, which may receive an earlier view back as
		 * convertView.
		 */
		private final ItemSelector.ItemAdapter indicatorAdapter = new ItemSelector.ItemAdapter() {
			@Override
			public int getCount() {
				return IndicatorFragmentPagerAdapter.this.getCount();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return getViewForTab(position, convertView, parent);
			}
		};

		public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
			// FragmentPagerAdapter calls getItem only when it has no fragment yet for that
			// position, so getFragmentForPage is asked for a new fragment.
			pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
				@Override
				public Fragment getItem(int position) {
					return getFragmentForPage(position);
				}

				@Override
				public int getCount() {
					return IndicatorFragmentPagerAdapter.this.getCount();
				}
			};
		}

		public abstract int getCount();

		public abstract View getViewForTab(int position, View convertView, ViewGroup container);

		public abstract Fragment getFragmentForPage(int position);

		public PagerAdapter getPagerAdapter() {
			return pagerAdapter;
		}

		public ItemSelector.ItemAdapter getIndicatorAdapter() {
			return indicatorAdapter;
		}
	}
}
