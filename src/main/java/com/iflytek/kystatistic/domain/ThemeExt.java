/*
 * Theme extension holding subtype, source recording id, fee and source name.
 */
package com.iflytek.kystatistic.domain;

public class ThemeExt extends Ext {
	public int type;// 子类型(0.免费；1.付费下载；2.付费观看)
	public String fromId;// 该主题中的录音id

	public String fee;
	public String fromNm;// 主题来源方名称
}
