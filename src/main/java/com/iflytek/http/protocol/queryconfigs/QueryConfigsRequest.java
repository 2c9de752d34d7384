/*
 * Builds the client configuration query. It sends no name/value pairs and hands the answer to
 * QueryConfigsResultParser.
 */
package com.iflytek.http.protocol.queryconfigs;

import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 查询服务器下发的客户端配置项。
 */
public class QueryConfigsRequest extends HttpProtocol
{

	public QueryConfigsRequest()
	{
		url = "queryconfigs";
		tag = 245;
	}

	@Override
	public String buildBody()
	{
		return RequestXml.build();
	}

	@Override
	public XmlResultParser createParser()
	{
		return new QueryConfigsResultParser();
	}
}
