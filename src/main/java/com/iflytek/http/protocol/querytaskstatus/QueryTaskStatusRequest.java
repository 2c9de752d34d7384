/*
 * Builds the task status query for one caller number: the querytaskstatus endpoint with request
 * tag 156 and a body holding only the caller. QueryTaskStatusResultParser reads the answer.
 */
package com.iflytek.http.protocol.querytaskstatus;

import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 查询彩铃业务开通任务的状态。
 */
public class QueryTaskStatusRequest extends HttpProtocol
{
	/**
	 * Set once in the constructor; every body this request builds carries it.
	 */
	private String caller;

	public QueryTaskStatusRequest(String caller)
	{
		this.caller = caller;
		url = "querytaskstatus";
		tag = 156;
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
		return new QueryTaskStatusResultParser();
	}
}
