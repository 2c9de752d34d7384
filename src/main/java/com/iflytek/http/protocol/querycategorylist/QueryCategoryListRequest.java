/*
 * Builds the ring category query. It sends no name/value pairs and hands the answer to
 * QueryCategoryListResultParser.
 */
package com.iflytek.http.protocol.querycategorylist;

import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 查询铃声分类。
 */
public class QueryCategoryListRequest extends HttpProtocol
{
	public QueryCategoryListRequest()
	{
		url = "querycategorylist";
		tag = 123;
	}

	@Override
	public String buildBody()
	{
		return RequestXml.build();
	}

	@Override
	public XmlResultParser createParser()
	{
		return new QueryCategoryListResultParser();
	}
}
