package com.iflytek.libframework.templates.tab;

/**
 * 顶部Tab模板
 *
 */
public abstract class AbstractUpTabActivity extends AbstractTabActivity {


}
