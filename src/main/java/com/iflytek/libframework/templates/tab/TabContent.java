package com.iflytek.libframework.templates.tab;

/**
 * Tab标签页的内容，详见 {@link AbstractTabContentFragment}
 *
 */
public interface TabContent extends TabManager {


}
