/*
 * Holds one LinearLayout of tabs that is rebuilt from the adapter on every setAdapter and every
 * adapter change. selectedPosition drives each tab's selected state and the strip's scroll.
 * scrollPosition and scrollOffset decide where dispatchDraw paints the bar: a selection resets
 * them and onScrolled overwrites them during a page drag. The bar view is never added as a child;
 * it is measured, laid out and drawn by hand over the tabs.
 */
package com.iflytek.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontally scrolling row of tabs built from an ItemAdapter, with an optional ScrollBar that
 * follows the selected tab (and the page scroll between two tabs).
 */
public class ScrollIndicatorView extends HorizontalScrollView implements ItemSelector {

	private final LinearLayout tabLayout;
	private ItemAdapter adapter;
	private ScrollBar scrollBar;
	private OnItemSelectListener onItemSelectListener;
	/**
	 * When false, tab taps are ignored, but selecting in code still works.
	 */
	private boolean itemClickable = true;
	/**
	 * -1 only when there are no tabs; fillTabs otherwise keeps it within the tab count.
	 */
	private int selectedPosition = -1;
	/**
	 * The selection before the latest one, passed to the listener and returned by
	 * getPreSelectItem.
	 */
	private int preSelectedPosition = -1;
	/**
	 * scrollPosition is the tab the bar is anchored on; scrollOffset is the 0 to 1 fraction of the
	 * way toward the next tab.
	 */
	private int scrollPosition;
	private float scrollOffset;

	/**
	 * Rebuilds every tab whenever the adapter reports a data change.
	 */
	private final DataObserver dataObserver = new DataObserver() {
		@Override
		public void onChanged() {
			fillTabs();
		}
	};

	public ScrollIndicatorView(Context context) {
		this(context, null);
	}

	public ScrollIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// fillViewport stretches the strip to the view's width when the tabs are too few to fill
		// it.
		setFillViewport(true);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setScrollBar(ScrollBar scrollBar) {
		this.scrollBar = scrollBar;
		invalidate();
	}

	@Override
	public void setAdapter(ItemAdapter adapter) {
		// Unregisters from the old adapter so its later changes no longer rebuild this view.
		if (this.adapter != null) {
			this.adapter.unregisterObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerObserver(dataObserver);
		}
		fillTabs();
	}

	private void fillTabs() {
		// The old tab views are kept so each can be offered back as convertView at the same
		// position.
		View[] old = new View[tabLayout.getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = tabLayout.getChildAt(i);
		}
		tabLayout.removeAllViews();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View tab = adapter.getView(i, i < old.length ? old[i] : null, tabLayout);
			// A reused view may still have a parent; it is detached first because addView throws
			// for a child that already has one.
			if (tab.getParent() instanceof ViewGroup) {
				((ViewGroup) tab.getParent()).removeView(tab);
			}
			final int position = i;
			// Each tab's click listener holds its own position, and all are rebuilt on every fill,
			// so positions stay correct.
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickable) {
						selectItem(position);
					}
				}
			});
			tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// A selection still in range survives a rebuild; otherwise it falls back to the first tab,
		// e.g. selection 4 with a new count of 3 becomes 0, without calling the listener.
		if (count == 0) {
			selectedPosition = -1;
		} else if (selectedPosition < 0 || selectedPosition >= count) {
			selectedPosition = 0;
		}
		updateSelection();
	}

	private void updateSelection() {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			tabLayout.getChildAt(i).setSelected(i == selectedPosition);
		}
		// The bar anchors on the selected tab with no offset; -1 maps to 0, which dispatchDraw
		// skips when there are no tabs.
		scrollPosition = Math.max(selectedPosition, 0);
		scrollOffset = 0;
		invalidate();
	}

	@Override
	public void selectItem(int position) {
		smoothSelectItem(position, false);
	}

	@Override
	public void smoothSelectItem(int position, boolean smooth) {
		// Out-of-range positions are ignored without notice.
		if (position < 0 || position >= tabLayout.getChildCount()) {
			return;
		}
		// preSelectedPosition is updated even when the position does not change.
		preSelectedPosition = selectedPosition;
		selectedPosition = position;
		updateSelection();
		View tab = tabLayout.getChildAt(position);
		// Centers the tab in the view: a tab at left 400 and 100 wide in a 300 px view gives x =
		// 400 - 100 = 300; the scroll view keeps the scroll within its content.
		int x = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
		if (smooth) {
			smoothScrollTo(x, 0);
		} else {
			scrollTo(x, 0);
		}
		// Selecting the current tab again still scrolls but does not notify, which ends the echo
		// with IndicatorViewPager.
		if (onItemSelectListener != null && preSelectedPosition != position) {
			onItemSelectListener.onItemSelected(tab, position, preSelectedPosition);
		}
	}

	public int getCurrentItem() {
		return selectedPosition;
	}

	@Override
	public int getPreSelectItem() {
		return preSelectedPosition;
	}

	@Override
	public void setOnItemSelectListener(OnItemSelectListener listener) {
		this.onItemSelectListener = listener;
	}

	@Override
	public void setItemClickable(boolean clickable) {
		this.itemClickable = clickable;
	}

	@Override
	public void onScrolled(int position, float offset, int offsetPixels) {
		// Called on each pager scroll frame; the bar then sits between position and position + 1
		// by the offset.
		scrollPosition = position;
		scrollOffset = offset;
		if (scrollBar != null) {
			scrollBar.onPageScrolled(position, offset, offsetPixels);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// With no bar, or an anchor past the last tab (including no tabs at all), nothing is
		// drawn.
		if (scrollBar == null || scrollPosition >= tabLayout.getChildCount()) {
			return;
		}
		View tab = tabLayout.getChildAt(scrollPosition);
		float left = tab.getLeft();
		float tabWidth = tab.getWidth();
		// Interpolation: a tab at left 0 and 100 wide, the next at 100 and 60 wide, offset 0.5
		// gives left 50 and width 80.
		if (scrollOffset > 0 && scrollPosition + 1 < tabLayout.getChildCount()) {
			View next = tabLayout.getChildAt(scrollPosition + 1);
			left += (next.getLeft() - tab.getLeft()) * scrollOffset;
			tabWidth += (next.getWidth() - tab.getWidth()) * scrollOffset;
		}
		int tabHeight = getHeight();
		// Negative sizes from the ScrollBar are raised to 0 so the measure specs stay valid.
		int barWidth = Math.max(scrollBar.getWidth((int) tabWidth), 0);
		int barHeight = Math.max(scrollBar.getHeight(tabHeight), 0);
		View bar = scrollBar.getSlideView();
		// The bar is measured at exactly the chosen size and laid out at the origin; the canvas
		// translation below puts it in place.
		bar.measure(MeasureSpec.makeMeasureSpec(barWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
		bar.layout(0, 0, barWidth, barHeight);
		float top;
		switch (scrollBar.getGravity()) {
			case TOP:
				top = 0;
				break;
			case CENTENT:
				top = (tabHeight - barHeight) / 2f;
				break;
			default:
				top = tabHeight - barHeight;
				break;
		}
		// save and restoreToCount undo the translation so later drawing is not shifted.
		int save = canvas.save();
		// Centers the bar within the interpolated tab span, in the strip's content coordinates so
		// it scrolls with the tabs: left 50, width 80 and a 40 px bar give x 70.
		canvas.translate(left + (tabWidth - barWidth) / 2f, top);
		bar.draw(canvas);
		canvas.restoreToCount(save);
	}
}
