/*
 * Builds the hot search word query. The only parameter is size, and the answer goes to
 * QueryKeywordsResultParser.
 */
package com.iflytek.http.protocol.querykeywords;

import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 查询热门搜索词。
 */
public class QueryKeywordsRequest extends HttpProtocol
{
	/**
	 * Passed to RequestXml.build as given; stays null if setSize is never called.
	 */
	private String size;

	public QueryKeywordsRequest()
	{
		url = "querykeywords";
		tag = 159;
	}

	public void setSize(String size)
	{
		this.size = size;
	}

	/** The request text sent to the server. */
	public String getPostContent()
	{
		// Returns the same text as buildBody, built from size as it is at the time of the call.
		return buildBody();
	}

	@Override
	public String buildBody()
	{
		return RequestXml.build("size", size);
	}

	@Override
	public XmlResultParser createParser()
	{
		return new QueryKeywordsResultParser();
	}
}
