/*
 * Contract for a slide bar: its size given the tab size, the view to draw, where it sits
 * vertically, and a hook for page scroll progress.
 */
package com.iflytek.views;

import android.view.View;

/**
 * The bar an indicator slides under (or over) its selected tab.
 */
public interface ScrollBar {

	/**
	 * Vertical placement; ScrollIndicatorView treats BOTTOM, and any value it does not match, as
	 * the bottom edge.
	 */
	enum Gravity {
		TOP, BOTTOM, CENTENT
	}

	/**
	 * @param tabHeight height of the tab the bar is under
	 */
	int getHeight(int tabHeight);

	/**
	 * @param tabWidth width of the tab the bar is under
	 */
	int getWidth(int tabWidth);

	View getSlideView();

	Gravity getGravity();

	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
