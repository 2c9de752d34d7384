package com.iflytek.phoneshow.adapter;

import android.view.View;

/**
 * The adapter calls a no-arg constructor, initObj, setLocInfo when location is set, layoutId,
 * inflateUI, then refreshItem on each bind.
 */
public interface SimpleCacheItem {

    /**
     * 初始化的时候的操作
     */
    public void initObj(Object... args);
    /**
     * 创建 对象返回一个 layout Id
     */
    public int layoutId();

    /**
     * 创建对象后的操作
     *
     * @param view
     */
    public void inflateUI(View view);

    /**
     * 此三个位置涉及到定位相关的内容
     *
     * @param loc   定位信息
     * @param locN  定位信息
     * @param locId 定位信息
     */
    void setLocInfo(String loc, String locN, String locId);

    /**
     * 更新 item
     *
     * @param obj
     */
    void refreshItem(Object obj, int pos, int count);

}
