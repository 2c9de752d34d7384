/*
 * Calls the load-more listener when a list reaches its end. The end is checked both when scrolling
 * stops and on every scroll callback. onScroll fires again and again while the end stays in view,
 * so the listener can be called many times for one page and has to ignore calls while a load runs.
 */
package com.iflytek.phoneshow.views;

import android.widget.AbsListView;

/**
 * Scroll listener that asks for the next page once the last row (the footer) comes into view.
 */
public class AutoLoadFooter implements AbsListView.OnScrollListener {

    public interface OnViewLoadMoreListener {
        void loadMore(AbsListView view);
    }

    private OnViewLoadMoreListener listener;

    public AutoLoadFooter(OnViewLoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                && view.getLastVisiblePosition() >= view.getCount() - 1) {
            loadMore(view);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with 20 rows, first visible 15 and 5 visible, 15 + 5 reaches 20, so the end is
        // on screen.
        if (totalItemCount > 0 && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadMore(view);
        }
    }

    private void loadMore(AbsListView view) {
        if (listener != null) {
            listener.loadMore(view);
        }
    }
}
