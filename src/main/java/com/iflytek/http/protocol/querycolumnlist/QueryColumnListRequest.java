/*
 * Builds the column query for one category. categoryId is fixed at construction and is the only
 * parameter sent. The answer goes to QueryColumnListResultParser.
 */
package com.iflytek.http.protocol.querycolumnlist;

import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 查询分类下的栏目。
 */
public class QueryColumnListRequest extends HttpProtocol
{
	private final String categoryId;

	public QueryColumnListRequest(String categoryId)
	{
		this.categoryId = categoryId;
		url = "querycolumnlist";
		tag = 121;
	}

	/** The request text sent to the server. */
	public String getPostContent()
	{
		// Returns the same text as buildBody. Since categoryId is final, repeated calls give the
		// same text.
		return buildBody();
	}

	@Override
	public String buildBody()
	{
		return RequestXml.build("categoryid", categoryId);
	}

	@Override
	public XmlResultParser createParser()
	{
		return new QueryColumnListResultParser();
	}
}
