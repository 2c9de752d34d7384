/*
 * Base for a tab's content fragment, with page statistics from BaseFragment and a TabManager
 * injected through a final setter.
 */
package com.iflytek.libframework.templates.tab;

import com.iflytek.libframework.templates.BaseFragment;

/**
 * 一个Tab所对应的内容Fragment
 *
 */
public abstract class AbstractTabContentFragment extends BaseFragment implements TabContent {

    private TabManager tabManager;


    private int tabIndex = 0;

    /**
     * 不允许重写
     */
    public final void setTabManager(TabManager tabManager) {
        this.tabManager = tabManager;
    }


}
