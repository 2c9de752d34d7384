/*
 * Builds the record example query. type is the only parameter, the answer goes to
 * QueryRecordExamplesResultParser, and createRequest wraps both into a ParsedRequest.
 */
package com.iflytek.http.protocol.queryrecordexamples;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.http.protocol.ParsedRequest;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 查询录音示例（type 0为录音）。
 */
public class QueryRecordExamplesRequest extends HttpProtocol
{
	/**
	 * Stays 0 if setType is never called; it is sent as decimal text.
	 */
	private int type;

	public QueryRecordExamplesRequest()
	{
		url = "queryrecordexamples";
		tag = 150;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	/** The request text sent to the server. */
	public String getPostContent()
	{
		return buildBody();
	}

	@Override
	public String buildBody()
	{
		return RequestXml.build("type", String.valueOf(type));
	}

	@Override
	public XmlResultParser createParser()
	{
		return new QueryRecordExamplesResultParser();
	}

	@Override
	public BaseRequest createRequest()
	{
		// Takes a fresh parser from createParser on each call, together with url and the inherited
		// useV5Api flag.
		return new ParsedRequest(url, createParser(), useV5Api);
	}
}
