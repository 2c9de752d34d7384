/*
 * Serializable holder of five configuration strings, each described by its own comment.
 */
package com.iflytek.phoneshow.model.config;

import java.io.Serializable;

public class c_sc implements Serializable {
	// MM 根地址
	public String netuc;
	// 升级的包的地址
	public String apkurl;
	// 分享的落地页面
	public String shareroot;
	// 广告的配置文件路径
	public String advurl;
	// mobile showsleep
	public String free;
}
