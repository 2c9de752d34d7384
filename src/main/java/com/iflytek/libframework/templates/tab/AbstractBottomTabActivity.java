package com.iflytek.libframework.templates.tab;

/**
 * 底部Tab模板
 *
 */
public abstract class AbstractBottomTabActivity extends AbstractTabActivity {
}
