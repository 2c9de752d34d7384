package com.iflytek.phoneshow.adapter;

/**
 * Data whose row layout is chosen by id: the id under which BaseSimpleAdapter registered the
 * holder for it (0 is the default holder).
 */
public interface SimpleCacheViewId {

    int getViewId();
}
