package com.iflytek.phoneshow.adapter;

import android.widget.BaseAdapter;

/**
 * An item that is handed the adapter that created it.
 */
public interface SimpleCacheAdapter {

    void adapter(BaseAdapter adapter);
}
