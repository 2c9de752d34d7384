/*
 * Holds the categories in answer order; the list starts empty rather than null.
 */
package com.iflytek.http.protocol.querycategorylist;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/**
 * 铃声分类列表。
 */
public class QueryCategoryListResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public ArrayList<Category> mCategoryList = new ArrayList<Category>();
}
