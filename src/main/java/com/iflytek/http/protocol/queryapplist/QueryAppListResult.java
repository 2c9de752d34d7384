/*
 * Holds the apps in answer order; the list starts empty rather than null, and the parser only
 * appends to it.
 */
package com.iflytek.http.protocol.queryapplist;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/**
 * 推荐应用列表。
 */
public class QueryAppListResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public ArrayList<AppItem> mAppList = new ArrayList<AppItem>();
}
