/*
 * Base for statistic extensions; its clone exposes Object.clone so NewStat can store copies.
 */
package com.iflytek.kystatistic.domain;

import java.io.Serializable;

/**
 * 点击、页面、申请统计扩展信息基类
 * 
 */
public class Ext implements Serializable,Cloneable{
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
