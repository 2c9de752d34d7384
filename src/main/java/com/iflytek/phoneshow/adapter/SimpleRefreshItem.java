package com.iflytek.phoneshow.adapter;

/**
 * An item that refreshes its visible state in place when BaseSimpleAdapter.notifyVidibleData runs.
 */
public interface SimpleRefreshItem {

    void refreshVisibleItem(Object obj, int pos, int count);
}
