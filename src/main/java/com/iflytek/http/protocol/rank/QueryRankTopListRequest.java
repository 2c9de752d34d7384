/*
 * Builds the rank list query: the queryranktoplist endpoint with tag 122 and a body with no
 * parameters. QueryRankTopListResultParser reads the answer.
 */
package com.iflytek.http.protocol.rank;

import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 查询排行榜。
 */
public class QueryRankTopListRequest extends HttpProtocol
{
	public QueryRankTopListRequest()
	{
		url = "queryranktoplist";
		tag = 122;
	}

	@Override
	public String buildBody()
	{
		return RequestXml.build();
	}

	@Override
	public XmlResultParser createParser()
	{
		return new QueryRankTopListResultParser();
	}
}
