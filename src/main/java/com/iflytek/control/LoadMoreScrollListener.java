/*
 * onScroll tracks whether the list's last item is on screen. onScrollStateChanged calls the
 * callback when scrolling settles while it is.
 */
package com.iflytek.control;

import android.widget.AbsListView;

/**
 * Asks for the next page when the list stops scrolling with its last item in view.
 */
public class LoadMoreScrollListener implements AbsListView.OnScrollListener {

	private final LoadMoreCallback callback;
	private boolean lastItemVisible;

	public LoadMoreScrollListener(LoadMoreCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires on every settle at the bottom, so repeated stops there ask again.
		if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && callback != null) {
			callback.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 10 + 5 >= 15 counts as visible; an empty list never does.
		lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
	}

	public interface LoadMoreCallback {
		void onLoadMore();
	}
}
