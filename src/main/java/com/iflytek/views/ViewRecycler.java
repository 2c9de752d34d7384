/*
 * Keeps detached views in pools keyed by position, one pool per view type, so a list can reuse
 * them instead of creating new ones. setViewTypeCount must run first, since it creates the pools
 * that every other method reads. scrapActiveViews moves each non-null entry of the active arrays
 * into a pool and then trims each pool to the active array length. getScrapView hands back the
 * view stored under the requested position, or else the one with the largest key.
 */
package com.iflytek.views;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class ViewRecycler {
	private View[] activeViews = new View[0];
	private int[] activePositions = new int[0];
	private SparseArray<View> defaultPool;
	private SparseArray<View>[] typedPools;
	private int viewTypeCount;

	/**
	 * Replaces all pools, so any views scrapped before are dropped; pool 0 is shared as the
	 * default pool.
	 */
	public void setViewTypeCount(int viewTypeCount) {
		if (viewTypeCount < 1) {
			throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
		}
		// noinspection unchecked
		SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
		for (int i = 0; i < viewTypeCount; i++) {
			scrapViews[i] = new SparseArray<>();
		}
		this.viewTypeCount = viewTypeCount;
		this.defaultPool = scrapViews[0];
		this.typedPools = scrapViews;
	}

	/**
	 * Negative values, such as the -1 written into cleared slots, are rejected; subclasses may
	 * override this check.
	 */
	protected boolean isValidPosition(int position) {
		return position >= 0;
	}

	/**
	 * With one type, the type argument is ignored; with several, an out-of-range type returns
	 * null.
	 */
	View getScrapView(int position, int type) {
		if (this.viewTypeCount == 1) {
			return pollFromPool(this.defaultPool, position);
		} else if (type >= 0 && type < this.typedPools.length) {
			return pollFromPool(this.typedPools[type], position);
		}
		return null;
	}

	/**
	 * A view put under a position that is already pooled replaces the earlier one; a type outside
	 * the pool range throws an index exception.
	 */
	@SuppressLint("NewApi")
	void addScrapView(View view, int position, int type) {
		if (this.viewTypeCount == 1) {
			this.defaultPool.put(position, view);
		} else {
			this.typedPools[type].put(position, view);
		}
		if (Build.VERSION.SDK_INT >= 14) {
			view.setAccessibilityDelegate(null);
		}
	}

	@SuppressLint("NewApi")
	void scrapActiveViews() {
		View[] views = this.activeViews;
		int[] where = this.activePositions;
		boolean multipleScraps = this.viewTypeCount > 1;
		SparseArray<View> scrapViews = this.defaultPool;
		for (int i = views.length - 1; i >= 0; i--) {
			View victim = views[i];
			if (victim != null) {
				// The stored value chooses the pool when there are several types, while the array
				// index i becomes the key.
				int whichScrap = where[i];
				views[i] = null;
				where[i] = -1;
				if (isValidPosition(whichScrap)) {
					if (multipleScraps) {
						scrapViews = this.typedPools[whichScrap];
					}
					scrapViews.put(i, victim);
					if (Build.VERSION.SDK_INT >= 14) {
						victim.setAccessibilityDelegate(null);
					}
				}
			}
		}
		trimExcessViews();
	}

	/**
	 * SparseArray keys are sorted, so the largest keys go first: a pool of 5 with 3 active slots
	 * loses its entries at indexes 4 and 3.
	 */
	private void trimExcessViews() {
		int maxSize = this.activeViews.length;
		int viewTypeCount = this.viewTypeCount;
		SparseArray<View>[] scrapViews = this.typedPools;
		for (int i = 0; i < viewTypeCount; i++) {
			SparseArray<View> scrapPile = scrapViews[i];
			int size = scrapPile.size();
			int extras = size - maxSize;
			int j = size - 1;
			for (int k = 0; k < extras; k++) {
				scrapPile.remove(scrapPile.keyAt(j--));
			}
		}
	}

	/**
	 * An exact key match is taken if present; otherwise the entry at the last index is removed and
	 * returned, so keys {2, 7} polled for 4 yield the view at 7; an empty pool gives null.
	 */
	static View pollFromPool(SparseArray<View> scrapViews, int position) {
		int max = scrapViews.size();
		if (max > 0) {
			for (int i = 0; i < max; i++) {
				int fromPosition = scrapViews.keyAt(i);
				View v = scrapViews.get(fromPosition);
				if (fromPosition == position) {
					scrapViews.remove(fromPosition);
					return v;
				}
			}
			int index = max - 1;
			View r = scrapViews.valueAt(index);
			scrapViews.remove(scrapViews.keyAt(index));
			return r;
		}
		return null;
	}
}
