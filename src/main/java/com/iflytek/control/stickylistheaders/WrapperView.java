/*
 * Stacks a section header or a divider above one list item. update() swaps the child views in and
 * out, onMeasure adds up the heights, and onLayout places the item at itemTop below the header or
 * divider. dispatchDraw paints the divider, which is a drawable, not a child view. update() must
 * run before the first measure or layout, since both use item without a null check.
 */
package com.iflytek.control.stickylistheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list row: the item view, with its section header above it (when the row starts a section) or
 * else the divider above it.
 */
class WrapperView extends ViewGroup {

	View item;
	Drawable divider;
	int dividerHeight;
	View header;
	/**
	 * Where the item starts inside this view, set by onLayout: the header height, the divider
	 * height, or 0.
	 */
	int itemTop;

	WrapperView(Context c) {
		super(c);
	}

	boolean hasHeader() {
		return header != null;
	}

	void update(View item, View header, Drawable divider, int dividerHeight) {
		if (item == null) {
			throw new NullPointerException("List view item must not be null.");
		}
		// Only a changed item is moved in; a view still held by another parent is detached first,
		// because a view can have one parent only.
		if (this.item != item) {
			removeView(this.item);
			this.item = item;
			ViewGroup parent = (ViewGroup) item.getParent();
			if (parent != null && parent != this) {
				parent.removeView(item);
			}
			addView(item);
		}
		if (this.header != header) {
			if (this.header != null) {
				removeView(this.header);
			}
			this.header = header;
			if (header != null) {
				ViewGroup parent = (ViewGroup) header.getParent();
				if (parent != null && parent != this) {
					parent.removeView(header);
				}
				addView(header);
			}
		}
		// The height is taken together with a changed drawable, and invalidate() repaints the
		// divider.
		if (this.divider != divider) {
			this.divider = divider;
			this.dividerHeight = dividerHeight;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		if (header != null) {
			// The header gets the full width and whatever height it asks for.
			header.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height += header.getMeasuredHeight();
		} else if (divider != null && item.getVisibility() != View.GONE) {
			height += dividerHeight;
		}
		if (item.getVisibility() == View.GONE) {
			item.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
		} else {
			ViewGroup.LayoutParams lp = item.getLayoutParams();
			// A fixed layout height is used exactly, while the negative MATCH_PARENT and
			// WRAP_CONTENT let the item choose. Example: a 40-pixel header and an item with height
			// 60 make a 100-pixel row.
			if (lp != null && lp.height >= 0) {
				item.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
			} else {
				item.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			}
			height += item.getMeasuredHeight();
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getWidth();
		if (header != null) {
			int headerHeight = header.getMeasuredHeight();
			header.layout(0, 0, width, headerHeight);
			itemTop = headerHeight;
		} else if (divider != null) {
			divider.setBounds(0, 0, width, dividerHeight);
			itemTop = dividerHeight;
		} else {
			itemTop = 0;
		}
		// The item fills the rest of the height below itemTop.
		item.layout(0, itemTop, width, getHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The divider is drawn after the children, on the top strip that no child covers.
		if (header == null && divider != null) {
			divider.draw(canvas);
		}
	}
}
