/*
 * Adds layout ids for the whole tab bar and for each tab item, keyed by a TabTag, to the
 * TabManager contract.
 */
package com.iflytek.libframework.templates.tab;

import android.content.Context;

/**
 * Tab按钮布局接口，详见 {@link AbstractTabHostFragment}
 *
 */
public interface TabHostProvider extends TabManager {


    int getTabLayoutId(Context context);

    int getTabItemLayoutId(TabTag tabTag);

}
