/*
 * Takes arguments and tab selections. AbstractTabHostFragment calls attachHost before
 * applyArguments.
 */
package com.iflytek.libframework.templates.tab;

import com.iflytek.libframework.templates.ArgumentsReceiver;

/**
 * 负责Tab切换逻辑的接口
 *
 */
public interface TabLogic extends ArgumentsReceiver, TabSelectListener {

    void attachHost(AbstractTabHostFragment host);
}
