/*
 * Builds the paged ring resource query. The page index is set at construction, the filters are set
 * through setters, and buildBody sends them together with the page fields inherited from
 * PagedProtocol. The answer goes to QueryRingResListResultParser.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.iflytek.http.protocol.PagedProtocol;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 分页查询铃声资源（按分类、查询类型）。
 */
public class QueryRingResListRequest extends PagedProtocol
{
	private String categoryId;
	private String queryType;
	private String keyword;

	public QueryRingResListRequest(String pageIndex)
	{
		// The page index goes through the inherited setter rather than straight into the field;
		// url and tag follow.
		setPageIndex(pageIndex);
		url = "queryringreslist";
		tag = 120;
	}

	public void setCategoryId(String categoryId)
	{
		this.categoryId = categoryId;
	}

	public void setQueryType(String queryType)
	{
		this.queryType = queryType;
	}

	/** Rings whose name or singer contains the keyword. */
	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}

	/** The request text sent to the server. */
	public String getPostContent()
	{
		return buildBody();
	}

	@Override
	public String buildBody()
	{
		// Filters never set are passed as null. The page fields pageIndex, pageId and pageSize
		// come from PagedProtocol and are sent as page, pgid and pagesize, read at the time of the
		// call.
		return RequestXml.build("categoryid", categoryId, "querytype", queryType, "keyword", keyword, "page", pageIndex, "pgid", pageId, "pagesize", pageSize);
	}

	@Override
	public XmlResultParser createParser()
	{
		return new QueryRingResListResultParser();
	}
}
