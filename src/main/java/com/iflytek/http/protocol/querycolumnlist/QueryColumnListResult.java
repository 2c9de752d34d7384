/*
 * Holds the columns in answer order; the list starts empty rather than null.
 */
package com.iflytek.http.protocol.querycolumnlist;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/**
 * 栏目列表。
 */
public class QueryColumnListResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public ArrayList<Column> mColumnList = new ArrayList<Column>();
}
