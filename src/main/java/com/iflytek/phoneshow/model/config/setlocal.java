/*
 * Serializable holder of two int settings, described by their Javadoc.
 */
package com.iflytek.phoneshow.model.config;

import java.io.Serializable;

public class setlocal implements Serializable{
	/**
	 * true：表示推荐列表为“可见”<br>
	 * false：表示推荐列表为“不可见”<br>
	 */
	public int top;
	/**
	 * true：推荐或主题列表进行乱序<br>
	 * false：不进行乱序<br>
	 */
	public int rand;
}
