/*
 * Plain holder for one app; QueryAppListResultParser fills its three public fields from the id,
 * name and linkurl tags.
 */
package com.iflytek.http.protocol.queryapplist;

import java.io.Serializable;

/**
 * 可下载的应用：id、名称、下载地址。
 */
public class AppItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String mAppId;
	public String mAppName;
	public String mLinkUrl;
}
