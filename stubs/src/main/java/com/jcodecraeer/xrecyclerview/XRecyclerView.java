// Stand-in for XRecyclerView (library not served): a RecyclerView that asks its listener for more rows when scrolled to the end; f(int) ends a load, t() marks no more data.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class XRecyclerView extends RecyclerView {

	private boolean loadingMoreEnabled = true;
	private boolean loading;
	private boolean noMore;
	private LoadingListener loadingListener;

	public XRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoadingMoreEnabled(boolean enabled) {
		loadingMoreEnabled = enabled;
	}

	public void setLoadingListener(LoadingListener listener) {
		loadingListener = listener;
	}

	/**
	 * Load-more finished (1 loaded, 0 failed, -1 no network); a failed load may be retried.
	 */
	public void f(int state) {
		loading = false;
	}

	/**
	 * No more data: stops asking for more.
	 */
	public void t() {
		loading = false;
		noMore = true;
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled || loading || noMore) {
			return;
		}
		LayoutManager lm = getLayoutManager();
		// Staggered grids never load more here, unlike XRecyclerView, which also handles
		// StaggeredGridLayoutManager.
		if (!(lm instanceof LinearLayoutManager) || getAdapter() == null) {
			return;
		}
		if (((LinearLayoutManager) lm).findLastVisibleItemPosition() >= getAdapter().getItemCount() - 1) {
			loading = true;
			loadingListener.onLoadMore();
		}
	}

	/**
	 * XRecyclerView's listener also has onRefresh, for a pull-to-refresh header this stub lacks.
	 */
	public interface LoadingListener {
		void onLoadMore();
	}
}
