/*
 * Supplies a no-op inflateUI so subclasses override it only when needed.
 */
package com.iflytek.phoneshow.adapter.items;

import android.view.View;

import com.iflytek.phoneshow.adapter.SimpleCacheItem;

public abstract class BaseItem implements SimpleCacheItem {

    @Override
    public void inflateUI(View view) {
    }

}
