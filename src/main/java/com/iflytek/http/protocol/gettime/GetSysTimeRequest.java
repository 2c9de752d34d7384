/*
 * Request that asks the server for its current time. It carries no parameters and sets the gettime
 * command with tag 114. The answer is read by GetSysTimeResultParser into a GetSysTimeResult.
 */
package com.iflytek.http.protocol.gettime;

import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 查询服务器系统时间。
 */
public class GetSysTimeRequest extends HttpProtocol
{

	public GetSysTimeRequest()
	{
		url = "gettime";
		tag = 114;
	}

	/** The request text sent to the server. */
	public String getCommandId()
	{
		return buildBody();
	}

	@Override
	public String buildBody()
	{
		// With no pairs, the body contains no parameter elements.
		return RequestXml.build();
	}

	@Override
	public XmlResultParser createParser()
	{
		return new GetSysTimeResultParser();
	}
}
