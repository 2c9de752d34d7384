// Stand-in for the RefreshLoadMoreLayout library class (not served): only the refresh / load-more listener its header and footer call.
package com.jcodecraeer.xrecyclerview.loadmore;

/**
 * Not a view here, unlike the library's layout.
 */
public class RefreshLoadMoreLayout {

	public interface RefreshListener {
		void onRefresh();

		void onLoadMore();
	}
}
