/*
 * Builds a setorcancellike request for one work; createRequest returns it as a ParsedRequest with
 * a new ShareResultParser. getRequestUrl and buildBody give the same body text.
 */
package com.iflytek.http.protocol.setorcancellike;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.ParsedRequest;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;

/**
 * 点赞或取消点赞一个作品。
 */
public class SetOrCancelLikeRequest extends Protocol
{
	private String userId;
	private String workId;
	private String workType;
	private boolean like;

	public SetOrCancelLikeRequest(String userId, String workId, String workType, boolean like)
	{
		this.userId = userId;
		this.workId = workId;
		this.workType = workType;
		this.like = like;
		url = "setorcancellike";
		tag = 133;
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

	@Override
	public String buildBody()
	{
		// like true becomes like 1 and false becomes 0; workType is passed on as given.
		return RequestXml.build("userid", userId, "workid", workId, "worktype", workType, "like", (like ? "1" : "0"));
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
