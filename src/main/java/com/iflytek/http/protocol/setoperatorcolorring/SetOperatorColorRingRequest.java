/*
 * Builds a setoperatorcolorring request from the user id, work id and session key, adds sysTime
 * from TimedProtocol to the body, and reads the answer with ShareResultParser.
 */
package com.iflytek.http.protocol.setoperatorcolorring;

import com.iflytek.http.protocol.TimedProtocol;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;

/**
 * 把运营商铃声设为彩铃。
 */
public class SetOperatorColorRingRequest extends TimedProtocol
{
	private String userId;
	private String workId;
	private String sessionKey;

	public SetOperatorColorRingRequest(String userId, String workId, String sessionKey)
	{
		this.userId = userId;
		this.workId = workId;
		this.sessionKey = sessionKey;
		url = "setoperatorcolorring";
		tag = 103;
	}

	@Override
	public String buildBody()
	{
		return RequestXml.build("userid", userId, "workid", workId, "sessionkey", sessionKey, "systime", sysTime);
	}

	@Override
	public XmlResultParser createParser()
	{
		return new ShareResultParser();
	}
}
