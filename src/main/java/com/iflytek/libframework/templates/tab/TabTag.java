package com.iflytek.libframework.templates.tab;

/**
 * 每一个Tab的实体标签
 *
 */
public interface TabTag {
}
