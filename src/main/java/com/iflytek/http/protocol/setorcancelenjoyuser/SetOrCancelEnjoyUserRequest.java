/*
 * Builds a setorcancelenjoyuser request, and createRequest wraps it with a new ShareResultParser
 * in a ParsedRequest. setUserId can replace the user id after construction; buildBody reads the
 * field each time, so the change shows in every body built later.
 */
package com.iflytek.http.protocol.setorcancelenjoyuser;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.ParsedRequest;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;

/**
 * 关注或取消关注一个用户。
 */
public class SetOrCancelEnjoyUserRequest extends Protocol
{
	private String userId;
	private String enjoyUserId;
	private boolean enjoy;

	public SetOrCancelEnjoyUserRequest(String userId, String enjoyUserId, boolean enjoy)
	{
		this.userId = userId;
		this.enjoyUserId = enjoyUserId;
		this.enjoy = enjoy;
		url = "setorcancelenjoyuser";
		tag = 145;
	}

	public String getUserId()
	{
		return userId;
	}

	/** The request text sent to the server. */
	public String getRequestUrl()
	{
		return buildBody();
	}

	public int getRequestCode()
	{
		return tag;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	@Override
	public String buildBody()
	{
		// enjoy true sends 1 (follow) and false sends 0 (unfollow).
		return RequestXml.build("userid", userId, "enjoyuserid", enjoyUserId, "enjoy", (enjoy ? "1" : "0"));
	}

	public XmlResultParser createParser()
	{
		return new ShareResultParser();
	}

	@Override
	public BaseRequest createRequest()
	{
		return new ParsedRequest(url, createParser(), true);
	}
}
