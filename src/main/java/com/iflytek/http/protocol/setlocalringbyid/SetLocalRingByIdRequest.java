/*
 * Builds a setlocalringbyid request whose body carries the user, work, type, audio address and
 * share id; ShareResultParser reads the answer. createRequest wraps the url and a new parser in a
 * ParsedRequest. getRequestUrl returns the body text, not an address.
 */
package com.iflytek.http.protocol.setlocalringbyid;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.Protocol;
import com.iflytek.http.protocol.ParsedRequest;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;

/**
 * 记录把作品设为本机铃声（type: 3设为来电铃声）。
 */
public class SetLocalRingByIdRequest extends Protocol
{
	private String userId;
	private String workId;
	private String workType;
	private String type;
	private String audioUrl;
	private String shareId;

	public SetLocalRingByIdRequest(String userId, String workId, String workType, String type, String audioUrl, String shareId)
	{
		this.userId = userId;
		this.workId = workId;
		this.workType = workType;
		this.type = type;
		this.audioUrl = audioUrl;
		this.shareId = shareId;
		url = "setlocalringbyid";
		tag = 135;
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
		return RequestXml.build("userid", userId, "workid", workId, "worktype", workType, "type", type, "audiourl", audioUrl, "shareid", shareId);
	}

	public XmlResultParser createParser()
	{
		return new ShareResultParser();
	}

	@Override
	public BaseRequest createRequest()
	{
		// A new parser is made for each call, so requests share no parser object.
		return new ParsedRequest(url, createParser(), true);
	}
}
