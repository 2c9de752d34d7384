/*
 * Holds the rank lists of an answer, one RankTop per ranktop element, in answer order.
 */
package com.iflytek.http.protocol.rank;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/**
 * 排行榜列表。
 */
public class QueryRankTopListResult extends BaseResult
{
	private static final long serialVersionUID = 1L;

	public ArrayList<RankTop> mRankTopList = new ArrayList<RankTop>();
}
