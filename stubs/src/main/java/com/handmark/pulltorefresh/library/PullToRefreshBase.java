// Stand-in for Android-PullToRefresh's PullToRefreshBase (library not served): only the Mode and Orientation the loading layouts take.
package com.handmark.pulltorefresh.library;

/**
 * This class is neither generic nor a view, while the library's class is a generic LinearLayout.
 */
public abstract class PullToRefreshBase {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
	}

	public enum Orientation {
		VERTICAL, HORIZONTAL
	}
}
