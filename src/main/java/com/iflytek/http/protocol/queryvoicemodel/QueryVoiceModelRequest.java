package com.iflytek.http.protocol.queryvoicemodel;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.http.protocol.ParsedRequest;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 查询声音模板。
 */
public class QueryVoiceModelRequest extends HttpProtocol
{

	public QueryVoiceModelRequest()
	{
		url = "queryvoicemodel";
		tag = 142;
	}

	/** The request text sent to the server. */
	public String getPostContent()
	{
		return buildBody();
	}

	@Override
	public String buildBody()
	{
		return RequestXml.build();
	}

	@Override
	public XmlResultParser createParser()
	{
		return new QueryVoiceModelResultParser();
	}

	@Override
	public BaseRequest createRequest()
	{
		return new ParsedRequest(url, createParser(), useV5Api);
	}
}
