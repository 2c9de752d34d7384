/*
 * Holds the hot search words in answer order; the list starts empty rather than null.
 */
package com.iflytek.http.protocol.querykeywords;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/**
 * 热门搜索词。
 */
public class QueryKeywordsResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public ArrayList<String> mKeywords = new ArrayList<String>();

	public int size()
	{
		return mKeywords.size();
	}

	/**
	 * Returns the live mKeywords list, not a copy, so changes made through it also change size().
	 */
	public java.util.List<String> getList()
	{
		return mKeywords;
	}
}
