/*
 * Links a ScrollIndicatorView and a ViewPager through IndicatorViewPager, using a three-page
 * fragment adapter, and checks the link both ways. Tapping a tab turns the pager to that page and
 * selects the tab. Turning the pager in code moves the indicator's current item and keeps the item
 * selected before it as the pre-selected one.
 */
package com.iflytek.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IndicatorViewPagerTest {

	@Test
	public void tabTapTurnsThePageAndPageTurnMovesTheTab() {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		final ScrollIndicatorView indicator = new ScrollIndicatorView(activity);
		ViewPager pager = new ViewPager(activity);
		// FragmentPagerAdapter places and tags page fragments by the container's id, so the pager
		// needs an id before the adapter is set.
		pager.setId(View.generateViewId());
		root.addView(indicator, new LinearLayout.LayoutParams(480, 60));
		root.addView(pager, new LinearLayout.LayoutParams(480, 600));
		// Attaching the layout to the activity's window lets the fragment manager find the pager
		// by its id when adding page fragments.
		activity.setContentView(root);
		indicator.setScrollBar(new DrawableScrollBar(activity, new android.graphics.drawable.ColorDrawable(0xffff0000)));

		IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicator, pager);
		indicatorViewPager.setAdapter(new IndicatorViewPager.IndicatorFragmentPagerAdapter(activity.getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public View getViewForTab(int position, View convertView, ViewGroup container) {
				TextView tab = new TextView(container.getContext());
				tab.setText("tab" + position);
				return tab;
			}

			@Override
			public Fragment getFragmentForPage(int position) {
				return new Fragment();
			}
		});
		// Fragment transactions and layout are posted to the main looper, so it is run here before
		// the tabs are read.
		ShadowLooper.idleMainLooper();
		// The indicator's first child holds the tab views, one per page from getViewForTab, which
		// is why three children are expected. Tab 0 starts selected.
		ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		assertTrue(tabs.getChildAt(0).isSelected());

		// A click on the third tab has to go through the looper before the pager shows page 2 and
		// that tab is marked selected.
		tabs.getChildAt(2).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());

		// Jumping to page 1 without smooth scrolling must move the indicator to 1 and leave 2, the
		// tab selected before, as getPreSelectItem.
		pager.setCurrentItem(1, false);
		ShadowLooper.idleMainLooper();
		assertEquals(1, indicator.getCurrentItem());
		assertEquals(2, indicator.getPreSelectItem());
	}
}
