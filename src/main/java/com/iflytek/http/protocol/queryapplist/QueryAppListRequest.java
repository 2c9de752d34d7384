/*
 * Builds the recommended-app query. It sends no name/value pairs and hands the answer to
 * QueryAppListResultParser.
 */
package com.iflytek.http.protocol.queryapplist;

import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 查询推荐应用。
 */
public class QueryAppListRequest extends HttpProtocol
{
	public QueryAppListRequest()
	{
		url = "queryapplist";
		tag = 124;
	}

	@Override
	public String buildBody()
	{
		return RequestXml.build();
	}

	@Override
	public XmlResultParser createParser()
	{
		return new QueryAppListResultParser();
	}
}
