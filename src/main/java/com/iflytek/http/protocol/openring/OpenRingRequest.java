/*
 * Builds the open-ring request. Setters fill the caller, ring, type and user data, and buildBody
 * sends them with the sysTime inherited from TimedProtocol. The answer is read with the plain
 * XmlResultParser rather than a dedicated one.
 */
package com.iflytek.http.protocol.openring;

import com.iflytek.http.protocol.TimedProtocol;
import com.iflytek.http.protocol.RequestXml;
import com.iflytek.http.protocol.XmlResultParser;

/**
 * 开通彩铃/DIY彩铃业务（type 1彩铃、2 DIY彩铃）。
 */
public class OpenRingRequest extends TimedProtocol
{
	private String caller;
	private String ringId;
	/**
	 * Stays 0 if setType is never called, which is neither of the two kinds in the class comment;
	 * it is sent as decimal text.
	 */
	private int type;
	private String userName;
	private String gender;

	public OpenRingRequest()
	{
		url = "openring";
		tag = 104;
	}

	public void setCaller(String caller)
	{
		this.caller = caller;
	}

	public void setRingId(String ringId)
	{
		this.ringId = ringId;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public void setGender(String gender)
	{
		this.gender = gender;
	}

	@Override
	public String buildBody()
	{
		return RequestXml.build("caller", caller, "ringid", ringId, "type", String.valueOf(type), "username", userName, "gender", gender, "systime", sysTime);
	}

	@Override
	public XmlResultParser createParser()
	{
		return new XmlResultParser();
	}
}
