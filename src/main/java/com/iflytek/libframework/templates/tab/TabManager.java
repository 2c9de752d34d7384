package com.iflytek.libframework.templates.tab;

/**
 * Tab的管理接口
 */
public interface TabManager {
}
