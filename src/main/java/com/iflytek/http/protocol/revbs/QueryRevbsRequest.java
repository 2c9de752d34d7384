/*
 * Builds the reverb effect query: the queryrevbs endpoint with tag 249 and a body with no
 * parameters. Its request is a ParsedRequest built from the endpoint name, a new
 * QueryRevbsResultParser and the inherited useV5Api flag.
 */
package com.iflytek.http.protocol.revbs;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.http.protocol.ParsedRequest;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 查询混响效果。
 */
public class QueryRevbsRequest extends HttpProtocol
{

	public QueryRevbsRequest()
	{
		url = "queryrevbs";
		tag = 249;
	}

	@Override
	public String buildBody()
	{
		return RequestXml.build();
	}

	@Override
	public XmlResultParser createParser()
	{
		return new QueryRevbsResultParser();
	}

	@Override
	public BaseRequest createRequest()
	{
		return new ParsedRequest(url, createParser(), useV5Api);
	}
}
