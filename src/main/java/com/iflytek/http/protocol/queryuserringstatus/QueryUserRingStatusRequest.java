/*
 * Builds the ring status query for one caller: the queryuserringstatus endpoint with tag 157 and a
 * body holding only the caller. QueryUserRingStatusResultParser reads the answer.
 */
package com.iflytek.http.protocol.queryuserringstatus;

import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 查询用户彩铃、DIY彩铃业务状态。
 */
public class QueryUserRingStatusRequest extends HttpProtocol
{
	/**
	 * Fixed at construction; every body built carries it.
	 */
	private String caller;

	public QueryUserRingStatusRequest(String caller)
	{
		this.caller = caller;
		url = "queryuserringstatus";
		tag = 157;
	}

	/** The request text sent to the server. */
	public String getPostContent()
	{
		return buildBody();
	}

	@Override
	public String buildBody()
	{
		return RequestXml.build("caller", caller);
	}

	@Override
	public XmlResultParser createParser()
	{
		return new QueryUserRingStatusResultParser();
	}
}
