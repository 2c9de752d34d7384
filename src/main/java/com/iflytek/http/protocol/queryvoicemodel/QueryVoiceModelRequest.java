/*
 * Builds the voice template query: the queryvoicemodel endpoint with tag 142 and a body with no
 * parameters. QueryVoiceModelResultParser reads the answer.
 */
package com.iflytek.http.protocol.queryvoicemodel;

import com.iflytek.http.protocol.HttpProtocol;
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
}
