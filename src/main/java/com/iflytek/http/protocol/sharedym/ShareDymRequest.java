/*
 * Builds a sharedym request from the user id, share id and share type, all sent as given.
 * createRequest pairs the url with a new ShareResultParser in a ParsedRequest. getRequestUrl
 * returns the same text as buildBody, not an address.
 */
package com.iflytek.http.protocol.sharedym;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.ParsedRequest;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;

/**
 * 分享一条动态。
 */
public class ShareDymRequest extends Protocol
{
	private String userId;
	private String shareId;
	private String shareType;

	public ShareDymRequest(String userId, String shareId, String shareType)
	{
		this.userId = userId;
		this.shareId = shareId;
		this.shareType = shareType;
		url = "sharedym";
		tag = 136;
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
		return RequestXml.build("userid", userId, "shareid", shareId, "sharetype", shareType);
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
