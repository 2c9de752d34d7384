/*
 * Builds the v5 ring status query for one caller and a type value. It uses the same
 * queryuserringstatus endpoint name as the older request but with tag 234, and
 * QueryUserRingStatusResultV5Parser reads the answer.
 */
package com.iflytek.http.protocol.queryuserringstatusv5;

import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 查询用户彩铃、DIY彩铃业务状态（v5）。
 */
public class QueryUserRingStatusRequest extends HttpProtocol
{
	private String caller;
	private String type;

	public QueryUserRingStatusRequest(String caller, String type)
	{
		this.caller = caller;
		this.type = type;
		url = "queryuserringstatus";
		tag = 234;
	}

	/**
	 * This and getRequestTypeId both return the tag set in the constructor.
	 */
	public int getRequestCode()
	{
		return tag;
	}

	public int getRequestTypeId()
	{
		return tag;
	}

	@Override
	public String buildBody()
	{
		return RequestXml.build("caller", caller, "type", type);
	}

	@Override
	public XmlResultParser createParser()
	{
		return new QueryUserRingStatusResultV5Parser();
	}
}
