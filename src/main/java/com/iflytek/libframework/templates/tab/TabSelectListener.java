/*
 * The index is the clicked view's position in the host's getTabViews list.
 */
package com.iflytek.libframework.templates.tab;

/**
 * TabLogic监听Tab选中事件
 *
 */
public interface TabSelectListener {

    void onTabSelected(int tabIndex);
}
